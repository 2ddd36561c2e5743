/*
 * Read-only and Serializable, so a row can travel in an Intent or Bundle as it is. lat and lng
 * stay strings and must be parsed, for example with Double.parseDouble, before any distance math.
 */
package com.calnetor.education.model;

import java.io.Serializable;

/**
 * 附近的幼儿园（found/nearbyschool 的一行）；lat/lng 为幼儿园的纬度、经度，地图页用来算它相对用户的位置
 */
public class School implements Serializable {
	private String id;
	private String avatar;
	private String name;
	private String number;
	private String address;
	private String attention_num;
	private String is_recom;
	/**
	 * Double.parseDouble throws on null or empty text, so check the value before converting.
	 */
	private String lat;
	private String lng;

	public String getId() {
		return id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getAddress() {
		return address;
	}

	public String getAttention_num() {
		return attention_num;
	}

	public String getIs_recom() {
		return is_recom;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
