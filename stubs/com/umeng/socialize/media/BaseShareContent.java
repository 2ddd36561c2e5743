// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt): what one platform
// is to share (text, title, link, image).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	private String shareContent;
	private String title;
	private String targetUrl;
	private UMImage shareImage;

	/** The platform this content is meant for. */
	public abstract SHARE_MEDIA getTargetPlatform();

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public UMImage getShareImage() {
		return shareImage;
	}
}
