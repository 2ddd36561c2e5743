// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		// appId and appSecret are ignored here, unlike in Umeng's handler.
		super(10086);
	}

	/** true: this handler shares to WeChat moments instead of a friend. */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
