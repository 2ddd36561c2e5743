// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(5668);
	}
}
