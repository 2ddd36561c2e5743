/*
 * Queries MediaStore images newest first and groups their paths into ImageBucket entries keyed by
 * bucket id, caching the result in a process-wide singleton. init must be called with a Context
 * before the first getImagesBucketList, because the query uses the stored ContentResolver. Later
 * calls reuse the cached buckets unless refresh is true.
 */
package com.calnetor.education.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.calnetor.education.find.bean.ImageBucket;
import com.calnetor.education.find.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过 MediaStore 读取手机里的图片，按相册（文件夹）分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	/**
	 * Insertion-ordered, so buckets appear in the order their newest image was seen, and images
	 * inside a bucket stay newest first.
	 */
	private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set even when the query gives no cursor, so an empty result is cached as well.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Only the first Context's resolver is kept; later calls do nothing.
	 */
	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * @param refresh true 时重新读取，否则用上次读到的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list of the values is returned, so callers can reorder or trim it without touching
		// the cache; the bucket objects themselves are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = new String[]{MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cur != null) {
			try {
				int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int dataIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cur.moveToNext()) {
					String path = cur.getString(dataIndex);
					// Rows without a file path are skipped and never create a bucket.
					if (path == null) {
						continue;
					}
					String bucketId = cur.getString(bucketIdIndex);
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cur.getString(bucketNameIndex);
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					bucket.imageList.add(item);
					bucket.count++;
				}
			} finally {
				cur.close();
			}
		}
		hasBuildImagesBucketList = true;
	}
}
