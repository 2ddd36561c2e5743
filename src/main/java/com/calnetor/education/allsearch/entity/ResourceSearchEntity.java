/*
 * Holds one article or activity from search results; SearchResourceAcitvity fills every field from
 * the JSON key of the same name, all as strings.
 */
package com.calnetor.education.allsearch.entity;

/**
 * 搜索结果中的一条文章或活动；type 1 文章，2 活动
 */
public class ResourceSearchEntity {
	/**
	 * Stays a string such as "1" or "2", so it is compared as text, not as a number.
	 */
	private String type;
	private String resource_id;
	private String title;
	private String cover;
	/**
	 * Kept as the server sends it, with no date parsing.
	 */
	private String create_time;
	private String name;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
