// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt): the registered
// single-sign-on handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
	private final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return handlers.get(requestCode);
	}
}
