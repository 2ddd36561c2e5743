/*
 * Tests the start path: the five-page guide on first run, the splash screen reloading the cached
 * user's lists into the database before main, and the fall back to login when the chat client is
 * logged out.
 */
package com.calnetor.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.calnetor.education.chat.db.BlackDao;
import com.calnetor.education.chat.db.ContactDao;
import com.calnetor.education.chat.db.GroupDao;
import com.calnetor.education.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class SplashActivityTest extends AppCase {

	/**
	 * Reads the same preference that markGuideSeen writes; false while it was never set.
	 */
	private boolean guideStored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("isProcting", false);
	}

	@Test
	public void firstRunShowsFivePageGuideThenLogin() throws Exception {
		host.launch();
		WelComeActivity guide = reach(WelComeActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.search_mine_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// The enter button is clicked on the last page, index 4 of 5; the flag is still unset
		// before that click.
		pager.setCurrentItem(4);
		assertFalse(guideStored());
		click(R.id.enter_in);
		reach(LoginActivity.class);
		assertTrue(guideStored());
	}

	@Test
	public void cachedUserLoadsListsIntoDatabaseAndOpensMain() throws Exception {
		MainActivity main = logIn("13800000001", "123456");
		// Logging in caches the user; the three lists are then emptied in the database, so the
		// splash screen's reload can be seen to fill them again.
		new ContactDao(main).saveContactList(new ArrayList<>());
		new BlackDao(main).saveBlackList(new ArrayList<>());
		new GroupDao(main).saveGroupList(new ArrayList<>());
		markGuideSeen();

		host.launch();
		reach(SplashActivity.class);
		assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 10000));
		// The counts and names read back are the ones the server returns for this user, now stored
		// by the splash screen.
		assertEquals(4, new ContactDao(main).getContactList().size());
		assertEquals("赵六", new BlackDao(main).getBlacksList().get("1004").getNickname());
		assertEquals("家长交流群", new GroupDao(main).getGroupList().get("200001").getGroup_name());
	}

	@Test
	public void cachedUserWithoutChatLoginGoesToLogin() throws Exception {
		logIn("13800000001", "123456");
		// The chat client is logged out while the app's cached user stays, so the splash screen
		// opens login instead of main.
		com.easemob.chat.EMChatManager.getInstance().logout();
		markGuideSeen();
		host.launch();
		reach(LoginActivity.class);
	}
}
