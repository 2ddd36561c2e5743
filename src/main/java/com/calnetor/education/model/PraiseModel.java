/*
 * Holds only the liker's user id, read and set as a string.
 */
package com.calnetor.education.model;

/**
 * 点赞者
 */
public class PraiseModel {
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
