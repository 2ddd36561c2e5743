// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt). Every platform
// declines sign-in, as a user who does not authorise would, unless a test's own call to
// giveAccount has given that platform an account. A share is not sent anywhere: postShare records
// what would go out (see getPosts) and reports the outcome to the listener.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	private static final Map<SHARE_MEDIA, Bundle> auths = new HashMap<SHARE_MEDIA, Bundle>();
	private static final Map<SHARE_MEDIA, Map<String, Object>> profiles = new HashMap<SHARE_MEDIA, Map<String, Object>>();
	private static final List<Post> posts = new ArrayList<Post>();
	private final SocializeEntity entity;
	private final SocializeConfig config;
	private final Map<SHARE_MEDIA, BaseShareContent> media = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private String shareContent;
	private UMImage shareImage;

	/** One share as it would have gone out to a platform. */
	public static class Post {
		public final SHARE_MEDIA platform;
		public final String title;
		public final String text;
		public final String targetUrl;
		public final String imageUrl;

		Post(SHARE_MEDIA platform, String title, String text, String targetUrl, String imageUrl) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.targetUrl = targetUrl;
			this.imageUrl = imageUrl;
		}
	}

	UMSocialService(String descriptor, SocializeConfig config) {
		this.entity = new SocializeEntity(descriptor);
		this.config = config;
	}

	/** For tests only: the platform signs in with this authorisation and profile. */
	public static void giveAccount(SHARE_MEDIA platform, Bundle auth, Map<String, Object> profile) {
		auths.put(platform, auth);
		profiles.put(platform, profile);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		// The callbacks run before this call returns, and onError is never called; Umeng's SDK
		// answers later, once the platform's sign-in has finished.
		listener.onStart(platform);
		Bundle auth = auths.get(platform);
		if (auth == null) {
			listener.onCancel(platform);
		} else {
			listener.onComplete(auth, platform);
		}
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> profile = profiles.get(platform);
		listener.onComplete(profile == null ? 40000 : 200, profile == null ? null : new HashMap<String, Object>(profile));
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		// Reports 200 but leaves the giveAccount entry in place, so a later doOauthVerify still
		// completes; Umeng's SDK removes the stored authorisation.
		listener.onComplete(200, entity);
	}

	/** Content for the platform the media is meant for. */
	public void setShareMedia(BaseShareContent content) {
		media.put(content.getTargetPlatform(), content);
	}

	/** Text for a platform that has no media of its own. */
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/** Image for a platform that has no media of its own. */
	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	/** Records the share (status 200), or reports 40000 when there is nothing to share. */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		BaseShareContent content = media.get(platform);
		String title = content == null ? null : content.getTitle();
		String text = content == null ? shareContent : content.getShareContent();
		String targetUrl = content == null ? null : content.getTargetUrl();
		UMImage image = content == null ? shareImage : content.getShareImage();
		String imageUrl = image == null ? null : image.getUrl();
		if (isEmpty(text) && isEmpty(targetUrl) && isEmpty(imageUrl)) {
			listener.onComplete(platform, 40000, entity);
			return;
		}
		synchronized (posts) {
			posts.add(new Post(platform, title, text, targetUrl, imageUrl));
		}
		listener.onComplete(platform, 200, entity);
	}

	/** Every share posted so far, oldest first. */
	public static List<Post> getPosts() {
		synchronized (posts) {
			return new ArrayList<Post>(posts);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
