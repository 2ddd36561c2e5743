/*
 * Covers third-party login: a declined Weibo sign-in stays on the login screen, and a QQ account
 * given through UMSocialService signs in and stores its nickname and avatar.
 */
package com.calnetor.education.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.utils.UserUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class OauthLoginTest extends AppCase {

	@Test
	public void declinedSignInStaysOnLogin() throws Exception {
		host.start(LoginActivity.class);
		click(R.id.sina_weibo_login);
		// The always-false condition just lets 300 ms of work run before the check.
		host.waitFor(() -> false, 300);
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void qqAccountSignsInThroughServer() throws Exception {
		Bundle auth = new Bundle();
		// The openid comes from newMobile, so the server sees an account that does not exist yet.
		auth.putString("openid", "qq-" + newMobile());
		Map<String, Object> profile = new HashMap<String, Object>();
		profile.put("screen_name", "小明妈妈");
		profile.put("gender", null);
		profile.put("profile_image_url", "http://www.app-server.example/a.png");
		// giveAccount sets the token and profile that the QQ login will receive, with a null
		// gender.
		UMSocialService.giveAccount(SHARE_MEDIA.QQ, auth, profile);

		host.start(LoginActivity.class);
		click(R.id.qq_login);
		reach(MainActivity.class);
		assertEquals("小明妈妈", UserUtils.getNickname());
		assertEquals("http://www.app-server.example/a.png", UserUtils.getAvatar());
	}
}
