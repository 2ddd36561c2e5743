/*
 * Mutable image entry holding a file path and a selection flag that starts false; being
 * Serializable, it can travel in Intent extras.
 */
package com.calnetor.education.find.bean;

import java.io.Serializable;

/**
 * 相册里的一张图片
 */
public class ImageItem implements Serializable {
	private String imagePath;
	private boolean isSelected = false;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}
}
