/*
 * Read-only record in which every field stays a string. Callers compare type against strings such
 * as "1", and must parse time before treating it as a number.
 */
package com.calnetor.education.model;

/**
 * One saved item from site/collectionlist. type "1".."6": text, image, voice, article,
 * consult/activity, FM; time is in seconds.
 */
public class MyCollectionEntity {
	private String id;
	private String type;
	private String article_id;
	private String avatar;
	private String content;
	private String time;
	private String name;
	private String image;
	private String username;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getArticle_id() {
		return article_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns the raw seconds text; multiply by 1000 before handing it to Date or Calendar, which
	 * count milliseconds.
	 */
	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getUsername() {
		return username;
	}
}
