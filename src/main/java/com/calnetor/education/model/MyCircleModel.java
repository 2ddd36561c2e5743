/*
 * Read-only top level of the personal album; getData hands back the stored list of day groups
 * itself, not a copy.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * 个人相册：顶图、头像、昵称和按日期分组的动态
 */
public class MyCircleModel {
	private String cover;
	private String avatar;
	private String nickname;
	private List<MyCircleData> data;

	public String getCover() {
		return cover;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public List<MyCircleData> getData() {
		return data;
	}
}
