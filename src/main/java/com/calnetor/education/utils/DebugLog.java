/*
 * Writes info logs under the tag DebugLog only in debug builds; a null message is logged as
 * "null".
 */
package com.calnetor.education.utils;

import android.util.Log;

import com.calnetor.education.BuildConfig;

/**
 * 调试日志，仅在 DEBUG 时输出
 */
public class DebugLog {
	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i("DebugLog", String.valueOf(msg));
		}
	}
}
