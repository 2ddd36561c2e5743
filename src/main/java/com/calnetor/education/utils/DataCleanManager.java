/*
 * Walks the internal cache folder and, when external storage is mounted, the external one. It
 * either sums file sizes recursively or deletes everything below those folders. The cache folders
 * themselves are kept; only their contents are removed.
 */
package com.calnetor.education.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Measures and clears the app's cache folders (internal and, when mounted, external).
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		// listFiles gives null on an I/O error, which leaves that folder untouched.
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Children are emptied first because File.delete fails on a directory that isn't
			// empty.
			deleteContents(child);
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			// A plain file counts its own length; a directory counts the sum of everything below
			// it.
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/** 0 bytes is "0K"; otherwise K, M or G with two decimals. */
	private static String getFormatSize(long size) {
		if (size == 0) {
			return "0K";
		}
		// Units are 1024-based: 1536 bytes gives "1.50K", and 5,242,880 bytes gives "5.00M".
		double kiloByte = size / 1024.0;
		if (kiloByte < 1024) {
			return String.format("%.2fK", kiloByte);
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024) {
			return String.format("%.2fM", megaByte);
		}
		return String.format("%.2fG", megaByte / 1024);
	}
}
