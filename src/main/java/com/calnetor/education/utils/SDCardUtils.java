/*
 * Compares the external storage state with MEDIA_MOUNTED; read-only media gives false.
 */
package com.calnetor.education.utils;

import android.os.Environment;

/**
 * External storage state.
 */
public class SDCardUtils {

	/** True when external storage is mounted read/write. */
	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
