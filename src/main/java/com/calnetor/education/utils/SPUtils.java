/*
 * Reads and writes the app's share_data preferences through the MyApp instance.
 */
package com.calnetor.education.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnetor.education.MyApp;

/**
 * SharedPreferences 工具：存字符串，按默认值的类型（整数或字符串）取
 */
public class SPUtils {
	public static final String FILE_NAME = "share_data";

	private static SharedPreferences sp() {
		return MyApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(String key, Object object) {
		// Every value is saved as text, so a number put here comes back only through a String
		// default.
		sp().edit().putString(key, object == null ? null : object.toString()).commit();
	}

	public static Object get(String key, Object defaultObject) {
		if (defaultObject instanceof Integer) {
			// Works only for keys stored as ints; values written by put are strings.
			return sp().getInt(key, (Integer) defaultObject);
		}
		return sp().getString(key, (String) defaultObject);
	}
}
