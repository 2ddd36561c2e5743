// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt): an image to share,
// named by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
