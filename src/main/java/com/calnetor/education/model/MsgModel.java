/*
 * Read-only message record. Unlike DynamicModel.Data, dynamic_img here is a single string rather
 * than a list, and time is a string that must be parsed before conversion.
 */
package com.calnetor.education.model;

/**
 * 朋友圈消息：msg_type 1点赞 2评论；content_type 1图片 2文字；time 为秒级时间戳
 */
public class MsgModel {
	private String nickname;
	private String avatar;
	private String msg_type;
	private String comment;
	private String content_type;
	private String dynamic_img;
	private String dynamic_content;
	private String time;
	private String dynamic_id;

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public String getComment() {
		return comment;
	}

	public String getContent_type() {
		return content_type;
	}

	public String getDynamic_img() {
		return dynamic_img;
	}

	public String getDynamic_content() {
		return dynamic_content;
	}

	public String getTime() {
		return time;
	}

	public String getDynamic_id() {
		return dynamic_id;
	}
}
