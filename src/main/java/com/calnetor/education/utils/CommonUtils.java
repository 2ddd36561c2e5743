/*
 * Decodes an in-memory image file into a Bitmap with BitmapFactory; the byte array must not be
 * null.
 */
package com.calnetor.education.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class CommonUtils {

	/** 由图片文件的字节得到 Bitmap；不是图片时为 null */
	public static Bitmap getBitmapByBytes(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
