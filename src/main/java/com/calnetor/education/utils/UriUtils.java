/*
 * Resolves a file, document or content Uri to a local path, using the MediaStore DATA column for
 * anything that isn't a file Uri. Document Uris are mapped to an image id and looked up in
 * external images; other Uris are queried directly.
 */
package com.calnetor.education.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public class UriUtils {

	/** 返回 Uri 指向的图片在本地的文件路径，找不到时返回 null */
	@SuppressLint("NewApi")
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			// 形如 "image:123" 的文档 id
			String docId = DocumentsContract.getDocumentId(uri);
			// Everything after the first colon is the id; with no colon, indexOf gives -1 and the
			// whole document id is used.
			String id = docId.substring(docId.indexOf(':') + 1);
			return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + "=?", new String[]{id});
		}
		// Plain content Uris are asked for their own DATA column; a provider without that column
		// ends in null through the catch.
		return queryData(context, uri, null, null);
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row is read; query errors are printed and give null.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
