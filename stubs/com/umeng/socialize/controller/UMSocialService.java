// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt). Every platform
// declines sign-in, as a user who does not authorise would, unless a test's own call to
// giveAccount has given that platform an account.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private static final Map<SHARE_MEDIA, Bundle> auths = new HashMap<SHARE_MEDIA, Bundle>();
	private static final Map<SHARE_MEDIA, Map<String, Object>> profiles = new HashMap<SHARE_MEDIA, Map<String, Object>>();
	private final SocializeEntity entity;
	private final SocializeConfig config;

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
		listener.onComplete(200, entity);
	}
}
