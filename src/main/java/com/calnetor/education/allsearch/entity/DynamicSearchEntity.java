/*
 * Holds one friend-circle post from search results: author, content, id, time, type code and album
 * data, set and read through plain accessors with no checks.
 */
package com.calnetor.education.allsearch.entity;

import java.util.List;

/**
 * 搜索结果中的一条朋友圈动态；type 1 文章链接，2 活动链接，3 纯文字，4 带图片
 */
public class DynamicSearchEntity {
	private String uid;
	private String name;
	private String avatar;
	private String content;
	private String dynamic_id;
	private String create_time;
	/**
	 * Kept as a string, so the type codes are compared as text.
	 */
	private String type;
	private String title;
	/**
	 * The album list and count_album are set separately; nothing here keeps the count equal to the
	 * list size.
	 */
	private List<String> albumList;
	private String count_album;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDynamic_id() {
		return dynamic_id;
	}

	public void setDynamic_id(String dynamic_id) {
		this.dynamic_id = dynamic_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<String> albumList) {
		this.albumList = albumList;
	}

	public String getCount_album() {
		return count_album;
	}

	public void setCount_album(String count_album) {
		this.count_album = count_album;
	}
}
