package com.calnetor.education.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnetor.education.MyApp;

/**
 * SharedPreferences 工具：按默认值的类型存取
 */
public class SPUtils {
	public static final String FILE_NAME = "share_data";

	private static SharedPreferences sp() {
		return MyApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(String key, Object object) {
		SharedPreferences.Editor editor = sp().edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.commit();
	}

	public static Object get(String key, Object defaultObject) {
		SharedPreferences sp = sp();
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}
}
