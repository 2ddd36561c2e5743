/*
 * Every field is a String with a getter and setter, so no value is parsed or checked here.
 * nickName, replyNickName and avatar are not looked up by this class and stay null until set.
 */
package com.calnetor.education.model;

/**
 * 动态的一条评论；nickName、replyNickName、avatar 由客户端按 user_data 填写
 */
public class CommentModel {
	private String comment_id;
	private String uid;
	private String content;
	/**
	 * reply_uid and reply_comment_id are stored independently; nothing here keeps them consistent
	 * with each other.
	 */
	private String reply_uid;
	private String reply_comment_id;
	private String nickName;
	private String replyNickName;
	private String avatar;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply_uid() {
		return reply_uid;
	}

	public void setReply_uid(String reply_uid) {
		this.reply_uid = reply_uid;
	}

	public String getReply_comment_id() {
		return reply_comment_id;
	}

	public void setReply_comment_id(String reply_comment_id) {
		this.reply_comment_id = reply_comment_id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getReplyNickName() {
		return replyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
