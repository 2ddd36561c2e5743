/*
 * Plain public-field holder for an album's name, image count (starting at 0) and image list.
 */
package com.calnetor.education.find.bean;

import java.util.List;

/**
 * 一个相册（图片所在的文件夹）
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
