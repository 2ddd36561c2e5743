// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMServiceFactory {
	private static final SocializeConfig config = new SocializeConfig();

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor, config);
	}

	public static SocializeConfig getConfig() {
		return config;
	}
}
