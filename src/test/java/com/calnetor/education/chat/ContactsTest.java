/*
 * Robolectric tests of the contacts tab and its group list. They read the FriendModel items behind
 * the contact adapter to check order, hidden blacklisted friends, the letter sidebar, row
 * navigation and the long-press menu. ids renders the adapter as space-separated ids, each
 * followed by ":" and its header letter when one is set, so one equality checks both membership
 * and sort. In these tests the adapter begins with three fixed entries (new friends, groups,
 * public number), which is why friend rows start at position 3.
 */
package com.calnetor.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.allsearch.activity.SearchAllActivity;
import com.calnetor.education.chat.activity.GroupsActivity;
import com.calnetor.education.chat.activity.WechatPublicNumberActivity;
import com.calnetor.education.find.FindRecommendConsultorDetail;
import com.calnetor.education.model.FriendModel;

import org.junit.Test;

public class ContactsTest extends AppCase {

	private static String ids(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			FriendModel friend = (FriendModel) adapter.getItem(i);
			// Fixed entries have a null header and appear as a bare id. A friend appears as
			// id:letter, for example 1002:A.
			sb.append(friend.getId()).append(friend.getHeader() == null ? "" : ":" + friend.getHeader()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void contactListHidesTheBlacklistAndPutsHashLast() throws Exception {
		MainActivity main = logIn("13800000001", "123456");
		ListView list = contacts(main);
		// Friends are sorted by header letter with "#" after X. The blacklisted friend is missing
		// from both the adapter and the screen.
		assertEquals("item_new_friends item_groups wechat_public_number 1002:A 1003:X 1006:#", ids(list.getAdapter()));
		assertTrue(host.screen(), host.screen().contains("[新的朋友]") && host.screen().contains("[小李]"));
		assertFalse(host.screen().contains("赵六"));

		View sidebar = main.findViewById(R.id.sidebar);
		// Explicit bounds give the sidebar a height (270) against which a touch y is mapped, and
		// give the list a 50-pixel window.
		sidebar.layout(0, 0, 24, 270);
		list.layout(0, 0, 480, 50);
		// A touch at y=5 hits the top section of the sidebar. The expected effect is a jump to
		// position 3, the first friend row past the fixed entries.
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 5, 0));
		// The list is measured and laid out again so that getFirstVisiblePosition reflects the
		// selection the touch made.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 50);
		assertEquals(3, list.getFirstVisiblePosition());
	}

	@Test
	public void rowsAndSearchBarOpenTheirScreens() throws Exception {
		MainActivity main = logIn("13800000001", "123456");
		// Position 2 is the public-number entry. Position 3, the first friend, passes its id as
		// the "bid" extra.
		contacts(main).performItemClick(null, 2, 0);
		reach(WechatPublicNumberActivity.class).finish();
		reach(MainActivity.class);
		contacts(main).performItemClick(null, 3, 0);
		assertEquals("1002", reach(FindRecommendConsultorDetail.class).getIntent().getStringExtra("bid"));
		host.top().finish();
		reach(MainActivity.class);
		click(R.id.rl_search);
		reach(SearchAllActivity.class);
	}

	@Test
	public void groupFilterSearchesAllGroupsEachTime() throws Exception {
		MainActivity main = logIn("13800000001", "123456");
		contacts(main).performItemClick(null, 1, 0);
		GroupsActivity groups = reach(GroupsActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.lv_group);
		EditText query = (EditText) groups.findViewById(R.id.et_quary);
		// The expected counts go 2, 1, 2. A narrower query therefore does not restrict the next
		// one, and every query filters the full group list.
		query.setText("jiazhang");
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
		query.setText("xyz");
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
		query.setText("家长");
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
		assertTrue(host.screen(), host.screen().contains("[家长交流群]"));
	}

	@Test
	public void contextMenuBlacklistsAndDeletesFriends() throws Exception {
		MainActivity main = logIn("13800000007", "123456");
		ListView list = contacts(main);
		// W sorts before Z, so 1009 comes before 1008 whatever their ids.
		assertEquals("item_new_friends item_groups wechat_public_number 1009:W 1008:Z", ids(list.getAdapter()));

		// Position 4 is 1008. Blacklisting removes it from the list.
		choose(list, 4, "加入黑名单");
		toast("已加入黑名单");
		assertEquals("item_new_friends item_groups wechat_public_number 1009:W", ids(list.getAdapter()));

		// Position 3 is now the only friend, 1009. Deleting it leaves just the fixed entries.
		choose(list, 3, "删除联系人");
		toast("删除成功");
		assertEquals("item_new_friends item_groups wechat_public_number", ids(list.getAdapter()));
	}

	private void choose(ListView list, int position, String title) {
		// Selecting the row and laying the list out 2000 pixels tall keeps the target row attached
		// as a child.
		list.setSelection(position);
		list.layout(0, 0, 480, 2000);
		// getChildAt counts only attached children, so the adapter position is offset by the first
		// visible position.
		menu(list.getChildAt(position - list.getFirstVisiblePosition()), title);
	}
}
