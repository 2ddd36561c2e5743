// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt): a platform's
// single-sign-on handler, registered with the service and found again by its request code.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.UMServiceFactory;

public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		UMServiceFactory.getConfig().setSsoHandler(this);
	}

	/** The platform's own app answers here after sign-in; the stand-in has no such app. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
