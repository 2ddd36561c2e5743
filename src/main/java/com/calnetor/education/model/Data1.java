/*
 * Read-only album entry. width, height and dynamic_img_num are strings, so callers must parse them
 * before any numeric use, for example before passing width and height to an int setter. Both lists
 * stay null when unset.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * 个人相册中的一条动态；content_type 1图片 2文字 3文章 4视频
 */
public class Data1 {
	private String id;
	private String content_type;
	private String dynamic_img_num;
	private List<String> dynamic_img;
	private List<String> dynamic_img_old;
	private String dynamic_content;
	private String dynamic_title;
	private String width;
	private String height;

	public String getId() {
		return id;
	}

	public String getContent_type() {
		return content_type;
	}

	public String getDynamic_img_num() {
		return dynamic_img_num;
	}

	public List<String> getDynamic_img() {
		return dynamic_img;
	}

	public List<String> getDynamic_img_old() {
		return dynamic_img_old;
	}

	public String getDynamic_content() {
		return dynamic_content;
	}

	public String getDynamic_title() {
		return dynamic_title;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}
}
