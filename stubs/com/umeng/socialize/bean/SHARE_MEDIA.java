// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt): the platforms.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, SINA;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.US);
	}
}
