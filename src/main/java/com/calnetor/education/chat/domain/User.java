/*
 * A chat user: the username is fixed at construction, the nickname can be set, and the avatar can
 * be read.
 */
package com.calnetor.education.chat.domain;

/**
 * 聊天用户：环信用户名、昵称和头像
 */
public class User {
	private String username;
	private String nick;
	private String avatar;

	public User(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}
}
