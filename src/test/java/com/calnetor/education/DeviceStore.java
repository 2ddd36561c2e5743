/*
 * Base for read-only content providers on the test device. Subclasses supply query; type lookup
 * gives null, and insert, delete and update change nothing, reporting null or zero rows.
 */
package com.calnetor.education;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A store on the test device (its address book, its pictures) that apps only read. */
public abstract class DeviceStore extends ContentProvider {
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
