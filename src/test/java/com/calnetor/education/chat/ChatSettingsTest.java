/*
 * Tests the chat settings screens as three users would meet them. Single-chat settings are checked
 * for pin and mute and for starting a group. A group admin renames the group, turns recommendation
 * on, adds a member and removes one. A plain member may change only the own nickname, and saves
 * the group code, reports the group and leaves it. groupDetail and names are the shared steps: the
 * first opens a group's settings through contacts, the group list and the chat, the second reads a
 * picker's rows as one string.
 */
package com.calnetor.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.AlterGroupNameActivity;
import com.calnetor.education.chat.activity.AlterNickInGroupActivity;
import com.calnetor.education.chat.activity.ChatActivity;
import com.calnetor.education.chat.activity.GroupChatAddContactActivity;
import com.calnetor.education.chat.activity.GroupChatDetailActivity;
import com.calnetor.education.chat.activity.GroupQRCodeActivity;
import com.calnetor.education.chat.activity.GroupsActivity;
import com.calnetor.education.chat.activity.SelectContactsToGroupChatActivity;
import com.calnetor.education.chat.activity.SingleChatDetailActivity;
import com.calnetor.education.chat.activity.ToreportActivity;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.GroupModel;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

public class ChatSettingsTest extends AppCase {

	/** Opens a group's chat from the group list, then its settings. */
	private GroupChatDetailActivity groupDetail(MainActivity main, String name) {
		// Row 1 of the contacts list opens the group list.
		contacts(main).performItemClick(null, 1, 0);
		ListView groups = (ListView) reach(GroupsActivity.class).findViewById(R.id.lv_group);
		// The last row is skipped and only GroupModel items are compared by name; other rows are
		// passed over, and every match is clicked.
		for (int i = 0; i < groups.getAdapter().getCount() - 1; i++) {
			Object group = groups.getAdapter().getItem(i);
			if (group instanceof GroupModel && name.equals(((GroupModel) group).getGroup_name())) {
				groups.performItemClick(null, i, 0);
			}
		}
		reach(ChatActivity.class);
		// The chat's right title button opens the settings, whose title is waited for until the
		// member count is filled in.
		click(R.id.title_right_tv);
		GroupChatDetailActivity detail = reach(GroupChatDetailActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[聊天详情("), 5000));
		return detail;
	}

	private String title(GroupChatDetailActivity detail) {
		// group_total holds a title such as 聊天详情(3), where 3 is the member count.
		return ((TextView) detail.findViewById(R.id.group_total)).getText().toString();
	}

	@Test
	public void singleChatSettingsKeepPinAndMuteAndStartAGroup() throws Exception {
		MainActivity main = logIn("13800000010", "123456");
		// The incoming message makes a conversation, so this single chat has a settings screen.
		chatWith(main, "dalian_1011", "dalian_1010");
		click(R.id.title_right_tv);
		SingleChatDetailActivity detail = reach(SingleChatDetailActivity.class);
		assertTrue(host.screen(), host.screen().contains("[钱家长]"));
		// Pin and mute are toggled; the screen is then closed and reopened so the boxes show the
		// stored states, not the clicks.
		click(R.id.cb_top);
		click(R.id.cb_unmessage);
		detail.finish();
		reach(ChatActivity.class);
		click(R.id.title_right_tv);
		detail = reach(SingleChatDetailActivity.class);
		assertTrue(((CheckBox) detail.findViewById(R.id.cb_top)).isChecked());
		assertTrue(((CheckBox) detail.findViewById(R.id.cb_unmessage)).isChecked());
		// Pinning is stored as the conversation's ext field isfirstconversation, and unpinning
		// sets it back to null.
		assertEquals("isfirstconversation", EMChatManager.getInstance().getConversation("dalian_1011").getExtField());
		click(R.id.cb_top);
		assertNull(EMChatManager.getInstance().getConversation("dalian_1011").getExtField());

		click(R.id.iv_add_to_group_chat);
		SelectContactsToGroupChatActivity picker = reach(SelectContactsToGroupChatActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.list);
		// names() joins each row's remark with a space, in adapter order.
		assertEquals("冯家长 钱家长 郑家长", names(list));
		list.performItemClick(null, 1, 0);
		// Tapping the friend of this chat keeps that friend selected, so the group always includes
		// them.
		assertTrue("the friend of this chat stays chosen", ((FriendModel) list.getAdapter().getItem(1)).isSelected());
		// a search narrows the list in place, so the row tapped is the friend chosen
		type(R.id.query, "郑");
		// The query narrows the same ListView, so row 0 is then the only match.
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
		list.performItemClick(null, 0, 0);
		// Clearing the query brings back all three rows; the friend picked while filtered is
		// selected at index 2 and row 0 is still not.
		type(R.id.query, "");
		ListView all = (ListView) picker.findViewById(R.id.list);
		assertTrue(((FriendModel) all.getAdapter().getItem(2)).isSelected());
		assertFalse(((FriendModel) all.getAdapter().getItem(0)).isSelected());
		click(R.id.bt_confirm);
		// The new group is named by its members joined with 、, and its chat opens.
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[孙老师、钱家长、郑家长]"), 10000));
		ChatActivity group = reach(ChatActivity.class);
		String groupNum = group.getIntent().getStringExtra("groupId");
		// GroupProvider keeps the new group under the id handed to the chat as groupId.
		assertEquals("孙老师、钱家长、郑家长", GroupProvider.getGroupMap(group).get(groupNum).getGroup_name());
	}

	private static String names(ListView list) {
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names += (i == 0 ? "" : " ") + ((FriendModel) list.getAdapter().getItem(i)).getRemark();
		}
		return names;
	}

	@Test
	public void adminRenamesRecommendsAddsAndRemovesMembers() throws Exception {
		MainActivity main = logIn("13800000010", "123456");
		GroupChatDetailActivity detail = groupDetail(main, "三班家长群");
		assertEquals("聊天详情(3)", title(detail));
		// As this group's admin the user sees the recommendation row; tapping it turns
		// recommendation on and checks the box.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_recommendation_layout).getVisibility());
		click(R.id.rl_recommendation_layout);
		toast("已开启群推荐");
		assertTrue(((CheckBox) detail.findViewById(R.id.cb_recommendation)).isChecked());

		click(R.id.rl_group_name);
		reach(AlterGroupNameActivity.class);
		type(R.id.et_group_name, "三班家委会");
		click(R.id.title_right_tv);
		toast("修改成功");
		reach(GroupChatDetailActivity.class);
		assertTrue(host.screen(), host.screen().contains("[三班家委会]"));
		// The rename is stored in GroupProvider under the group id as well as shown.
		assertEquals("三班家委会", GroupProvider.getGroupMap(detail).get("200003").getGroup_name());

		GridView members = (GridView) detail.findViewById(R.id.gv_member);
		// Position 3 comes after the three members, so getView(3) builds the add cell, and
		// clicking it opens the add screen.
		members.getAdapter().getView(3, null, members).performClick();
		ListView friends = (ListView) reach(GroupChatAddContactActivity.class).findViewById(R.id.list);
		assertEquals("冯家长 钱家长 郑家长", names(friends));
		friends.performItemClick(null, 0, 0);
		// Row 0 is already a member, so tapping it leaves it chosen; row 2 is the one added.
		assertTrue("members already in the group stay chosen", ((FriendModel) friends.getAdapter().getItem(0)).isSelected());
		friends.performItemClick(null, 2, 0);
		click(R.id.bt_confirm);
		toast("添加成功");
		reach(GroupChatDetailActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> "聊天详情(4)".equals(title(detail)), 5000));

		// a long press on another member starts delete mode; a tap then removes that member
		GridView grid = (GridView) detail.findViewById(R.id.gv_member);
		// The grid is measured and laid out by hand, since its children exist only after layout;
		// this is done again after the long press so the cells show the delete marks.
		grid.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
		grid.layout(0, 0, 480, 2000);
		grid.getChildAt(1).performLongClick();
		grid.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
		grid.layout(0, 0, 480, 2000);
		// Cell 0 shows no delete mark while cell 1 does, so clicking cell 1 removes that member
		// and the count drops back to 3.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.tv_delete).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.tv_delete).getVisibility());
		grid.getChildAt(1).performClick();
		assertTrue(host.waitFor(() -> "聊天详情(3)".equals(title(detail)), 5000));
	}

	@Test
	public void memberRenamesOnlyItsNicknameSavesTheCodeReportsAndLeaves() throws Exception {
		MainActivity main = logIn("13800000010", "123456");
		GroupChatDetailActivity detail = groupDetail(main, "二班家长群");
		// A plain member sees no recommendation row, and the group-name row only toasts while the
		// settings screen stays on top.
		assertEquals(View.GONE, detail.findViewById(R.id.rl_recommendation_layout).getVisibility());
		click(R.id.rl_group_name);
		toast("非管理员无法修改群名称");
		assertEquals(detail, host.top());

		// The own nickname in the group may be changed, and the new one shows on the settings
		// screen.
		click(R.id.rl_group_my_nick);
		reach(AlterNickInGroupActivity.class);
		type(R.id.et_nick_in_group, "小孙");
		click(R.id.title_right_tv);
		toast("修改成功");
		reach(GroupChatDetailActivity.class);
		assertEquals("小孙", ((TextView) detail.findViewById(R.id.tv_nick)).getText().toString());

		click(R.id.rl_qr_code);
		reach(GroupQRCodeActivity.class);
		click(R.id.ib_option);
		// The save button sits in a popup window, reached through Robolectric's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bt_sava_qr_code).performClick();
		toast("图片保存成功");
		// The saved code is looked for under DCIM/Camera on external storage, and the first file
		// there must not be empty.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		assertTrue(saved != null && saved.length > 0 && saved[0].length() > 0);
		host.top().finish();

		reach(GroupChatDetailActivity.class);
		click(R.id.rl_jubao);
		reach(ToreportActivity.class);
		// Submitting with no choice is refused; option ll_3 is then picked and the report goes
		// through.
		click(R.id.title_right_tv);
		toast("请选择举报内容");
		click(R.id.ll_3);
		click(R.id.title_right_tv);
		toast("举报成功");
		Map<String, String> report = server.SiteApi.reports().get(server.SiteApi.reports().size() - 1);
		// The last recorded report names the group as be_user_id, with user_type 2 and the chosen
		// report_type 3.
		assertEquals("{be_user_id=200002, user_type=2, report_type=3}", report.toString());

		reach(GroupChatDetailActivity.class);
		click(R.id.bt_exit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Leaving returns to the group list, drops the group from GroupProvider and clears
		// ChatActivity.activityInstance.
		assertTrue(host.screen(), host.waitFor(() -> host.top(GroupsActivity.class) != null, 5000));
		assertNull(GroupProvider.getGroupMap(main).get("200002"));
		assertNull(ChatActivity.activityInstance);
	}
}
