/*
 * Streams an image URL to a file on a new thread, then reports completion on the main thread
 * through SaveFinishCallback.
 */
package com.calnetor.education.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saving images.
 */
public class ImageUtils {

	/** Called on the main thread once the image has been written. */
	public interface SaveFinishCallback {
		void onSaveFinish();
	}

	/**
	 * Downloads url into file on a worker thread (creating its folder), then calls back on the
	 * main thread. A failed download is only logged and gives no callback.
	 */
	public static void saveImageFile(final String url, final File file, final SaveFinishCallback back) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					InputStream in = new URL(url).openStream();
					// The folder is created first so that FileOutputStream can create the file.
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					// The handler is bound to the main looper so the callback can touch views;
					// back may be null to save without notice.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (back != null) {
								back.onSaveFinish();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
