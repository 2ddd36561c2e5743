/*
 * Read-only shared post. All scalar fields are strings, including priseNum, so counts and flags
 * must be parsed or compared with equals. img is a list of ImgModel entries and stays null when
 * unset.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * 分享玩列表（Found/ActivityShareList）的一条分享：分享人、文字和图片、所属活动、赞；
 * type "1" 只有文字；shareTime 为秒；isPrise "1" 表示已赞
 */
public class GetHarvestModel {
	private String id;
	private String uid;
	private String nickname;
	private String avatar;
	private String content;
	private String type;
	private List<ImgModel> img;
	/**
	 * shareTime is kept as a string; convert it to a number before building a date.
	 */
	private String shareTime;
	private String activityId;
	private String cover;
	private String title;
	private String priseNum;
	private String isPrise;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public List<ImgModel> getImg() {
		return img;
	}

	public String getShareTime() {
		return shareTime;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getCover() {
		return cover;
	}

	public String getTitle() {
		return title;
	}

	public String getPriseNum() {
		return priseNum;
	}

	public String getIsPrise() {
		return isPrise;
	}
}
