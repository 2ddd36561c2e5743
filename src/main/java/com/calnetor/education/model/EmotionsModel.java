/*
 * Mutable pair mapping an emotion's display text to an image file name; both stay null until set.
 */
package com.calnetor.education.model;

/**
 * 表情：文字（如 [微笑]）与 assets/emotions 下的图片文件名
 */
public class EmotionsModel {
	private String text;
	private String fileName;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
