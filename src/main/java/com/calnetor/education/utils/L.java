/*
 * Logs text at error level with an empty tag and an "=======" prefix.
 */
package com.calnetor.education.utils;

import android.util.Log;

public class L {

	/**
	 * 红色打印，只是为了在所有的Log中，特别显示出来
	 * 
	 * @param text
	 */
	public static void printE(String text) {
		Log.e("", "=======" + text);
	}
}
