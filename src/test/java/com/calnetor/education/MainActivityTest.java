/*
 * Tests the main screen: that its bottom tabs switch pages and its find entries open their
 * screens, and that a login from another device leads to the conflict dialog and back to login.
 */
package com.calnetor.education;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.calnetor.education.find.FindFriendCircle;
import com.calnetor.education.find.FindRecommend;
import com.calnetor.education.login.LoginActivity;
import com.calnetor.education.utils.DoCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivityTest extends AppCase {

	@Test
	public void tabsShowTheirPagesAndFindEntriesOpenTheirScreens() throws Exception {
		MainActivity main = logIn("13800000001", "123456");
		assertTrue(main.findViewById(R.id.conversation_page).isShown());
		contacts(main);
		// After contacts(), the group-chat entry must be on screen while the conversation page is
		// hidden.
		assertTrue(host.screen(), host.screen().contains("[群聊]") && !main.findViewById(R.id.conversation_page).isShown());
		click(R.id.btn_me);
		// The me tab's nickname view is waited for, since it may be built only when that tab first
		// opens.
		assertTrue(host.waitFor(() -> main.findViewById(R.id.tv_nick_name) != null
				&& main.findViewById(R.id.tv_nick_name).isShown(), 5000));
		assertFalse(main.findViewById(R.id.list).isShown());
		click(R.id.btn_find);
		click(R.id.re_friends);
		// The friend-circle screen is finished directly, so main is on top again before the next
		// entry is clicked.
		reach(FindFriendCircle.class).finish();
		reach(MainActivity.class);
		click(R.id.re_recommend);
		reach(FindRecommend.class);
	}

	@Test
	public void loginElsewhereShowsConflictAndLeadsBackToLogin() throws Exception {
		MainActivity main = logIn("13800000003", "123456");

		// A second login for the same mobile, made outside the app, acts as the other device.
		HttpURLConnection other = (HttpURLConnection) new URL("http://www.app-server.example/app/user/login/").openConnection();
		other.setDoOutput(true);
		try (OutputStream out = other.getOutputStream()) {
			out.write("mobile=13800000003&password=123456".getBytes());
		}
		// The raw answer must hold "code":0 for the second login to count as accepted.
		assertTrue(new String(other.getInputStream().readAllBytes()).contains("\"code\":0"));

		markGuideSeen();
		host.launch();
		// The wait needs the very same main instance back on top with isConflict set, not a fresh
		// main screen.
		assertTrue(host.waitFor(() -> host.top() == main && main.isConflict, 10000));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(host.screen(), host.screen().contains("同一账号已在其他设备登录"));
		// The cached current user has been cleared by the time the dialog shows.
		assertNull(DoCache.get(main).getAsObject("currentUserBean"));
		// Confirming the dialog leads to the login screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		reach(LoginActivity.class);
	}
}
