/*
 * Read-only holder: both fields have getters and no setters, so nothing here changes a built
 * instance.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * 个人相册中同一天的动态，date 为秒级时间戳
 */
public class MyCircleData {
	private String date;
	private List<Data1> data;

	public String getDate() {
		return date;
	}

	public List<Data1> getData() {
		return data;
	}
}
