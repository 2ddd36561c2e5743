/*
 * Robolectric tests of the chat screens. Messages are injected through EMChatManager.deliver as if
 * the IM server pushed them, and the conversation list, chat screen, group list and tab badges are
 * then checked through their adapters and views. deliver builds an incoming text message, and row
 * flattens one conversation row into name|last text|unread so that a single string comparison
 * covers a whole row. Each test logs in first, because conversations and badges belong to the
 * logged-in account. The two-sided test calls startHost and logs in again to look from the
 * receiver's side.
 */
package com.calnetor.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.ChatActivity;
import com.calnetor.education.chat.activity.GroupsActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class ChatTest extends AppCase {

	/** The IM server pushes a text message from one user to another. */
	private static void deliver(String from, String to, String text, long time, boolean group) {
		// Built as a received message so the app handles it as incoming. from is the sender id,
		// and receipt is the target user id or, for a group, the group id.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setReceipt(to);
		message.addBody(new TextMessageBody(text));
		message.setMsgTime(time);
		// Only group messages change the chat type; other messages keep whatever
		// createReceiveMessage set.
		if (group) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// The time set above orders the conversation list, so callers space their times apart to
		// make the expected order deterministic.
		EMChatManager.getInstance().deliver(message);
	}

	private String row(ListView list, int position) {
		// A fresh row is built with a null convertView, so its text reflects the adapter's current
		// data rather than a recycled view.
		View row = list.getAdapter().getView(position, null, list);
		// A badge that is not VISIBLE counts as "0", so read and hidden compare the same. For
		// example, two unread messages give name|text|2.
		String unread = ((TextView) row.findViewById(R.id.unread_count)).getVisibility() == View.VISIBLE
				? ((TextView) row.findViewById(R.id.unread_count)).getText().toString() : "0";
		return ((TextView) row.findViewById(R.id.name)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.message)).getText() + "|" + unread;
	}

	@Test
	public void conversationsPinnedFirstThenNewestWithUnreadCounts() throws Exception {
		MainActivity main = logIn("13800000003", "123456");
		long now = System.currentTimeMillis();
		// Sender 1001 sends two messages, so one conversation carries 2 unread. The timestamps
		// make the 1009 message the newest of the other conversations.
		deliver("dalian_1001", "dalian_1003", "早上好", now - 3000, false);
		deliver("dalian_1001", "dalian_1003", "在吗", now - 2000, false);
		deliver("dalian_1002", "200001", "大家好", now - 1000, true);
		deliver("dalian_1009", "dalian_1003", "你好", now - 500, false);
		// Sets the conversation's ext field, which is expected to pin it to the top even though
		// its last message is older than the other two.
		EMChatManager.getInstance().getConversation("dalian_1001").setExtField("isfirstconversation");
		ListView list = (ListView) main.findViewById(R.id.list_conversation);
		// Four messages make only three conversations, because both 1001 messages share one.
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 3, 5000));
		// The list is rebuilt explicitly so that the ext field set after delivery takes part in
		// the ordering.
		main.refreshChatAllHistory();
		// The pinned row shows its newest text with 2 unread. The remaining rows are newest first:
		// the private message (now-500) comes before the group message (now-1000), and a sender
		// with no known name shows its raw id.
		assertEquals("王老师|在吗|2", row(list, 0));
		assertEquals("dalian_1009|你好|1", row(list, 1));
		assertEquals("家长交流群|大家好|1", row(list, 2));
		// The tab badge is the sum of the row counts: 2 + 1 + 1 = 4.
		assertEquals("4", ((TextView) main.findViewById(R.id.unread_msg_number)).getText().toString());

		list.performItemClick(null, 0, 0);
		ChatActivity chat = reach(ChatActivity.class);
		// The opened chat shows the whole history, including the older first message.
		assertTrue(host.screen(), host.screen().contains("[王老师]") && host.screen().contains("[早上好]"));
		chat.finish();
		reach(MainActivity.class);
		// The same row now shows 0, so opening a chat marks its messages read.
		assertEquals("王老师|在吗|0", row(list, 0));
	}

	@Test
	public void oneToOneChatSendsAndReceives() throws Exception {
		MainActivity main = logIn("13800000006", "123456");
		deliver("dalian_1001", "dalian_1006", "明天开家长会", System.currentTimeMillis(), false);
		ListView list = (ListView) main.findViewById(R.id.list_conversation);
		// Exactly one conversation is expected, which is why the click goes to position 0.
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
		list.performItemClick(null, 0, 0);
		ChatActivity chat = reach(ChatActivity.class);
		type(R.id.et_sendmessage, "好的，收到");
		click(R.id.btn_send);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[好的，收到]"), 5000));
		// The input box is emptied once the message is sent.
		assertEquals("", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		click(R.id.btn_emotion);
		// The emotion panel is a popup. Its first pager page is instantiated through the adapter,
		// and the first grid cell adds an emoji token to the input.
		View emotions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewPager pager = (ViewPager) emotions.findViewById(R.id.emotions_viewpager);
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		((GridView) page.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		click(R.id.btn_send);
		// The screen text holds the token, while the bubble renders it as exactly one ImageSpan.
		assertTrue(host.waitFor(() -> host.screen().contains("[[微笑]]"), 5000));
		ListView messages = (ListView) chat.findViewById(R.id.list);
		// The last adapter position is the newest message, the emoji just sent.
		View last = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
		Spanned shown = (Spanned) ((TextView) last.findViewById(R.id.tv_chatcontent)).getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);

		// A message that arrives while the chat is open appears without leaving the screen.
		deliver("dalian_1001", "dalian_1006", "记得带本子", System.currentTimeMillis(), false);
		assertTrue(host.waitFor(() -> host.screen().contains("[记得带本子]"), 5000));

		// A small file in the app's cache directory is offered as the picked picture.
		File picture = new File(chat.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		click(R.id.btn_picture);
		// The picture button starts an external GET_CONTENT picker, and the reply hands back the
		// file URI as a gallery would.
		assertEquals(Intent.ACTION_GET_CONTENT, host.external().getAction());
		host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		chat.finish();
		reach(MainActivity.class);
		// After the picture, the preview becomes the picture placeholder and unread stays 0,
		// because the last message was sent from here.
		assertEquals("王老师|[图片]|0", row(list, 0));

		// the other side finds the messages in its conversation with this user
		startHost();
		// startHost gives a new session, so this login acts as the other phone.
		logIn("13800000001", "123456");
		ListView other = (ListView) host.top().findViewById(R.id.list_conversation);
		String rows = "";
		// All rows are concatenated because the position of this user's conversation is not fixed.
		for (int i = 0; i < other.getAdapter().getCount(); i++) {
			rows += row(other, i) + ";";
		}
		// The trailing ";" pins the unread count to exactly 3: the text, emoji and picture sent
		// above, with the picture as preview.
		assertTrue(rows, rows.contains("|[图片]|3;"));
	}

	@Test
	public void groupChatFromGroupList() throws Exception {
		MainActivity main = logIn("13800000002", "123456");
		// Contacts position 1 is the fixed groups entry.
		contacts(main).performItemClick(null, 1, 0);
		GroupsActivity groups = reach(GroupsActivity.class);
		assertTrue(host.screen(), host.screen().contains("[家长交流群]") && host.screen().contains("[1个群聊]"));
		((ListView) groups.findViewById(R.id.lv_group)).performItemClick(null, 0, 0);
		ChatActivity chat = reach(ChatActivity.class);
		assertTrue(host.screen().contains("[家长交流群]"));
		type(R.id.et_sendmessage, "周五开放日");
		click(R.id.btn_send);
		assertTrue(host.waitFor(() -> host.screen().contains("[周五开放日]"), 5000));
		chat.finish();
		groups.finish();
		reach(MainActivity.class);
		// Switches to the conversations tab, since the group list was reached from the contacts
		// tab.
		click(R.id.btn_conversation);
		// The group message just sent becomes the top row with 0 unread, because this user sent
		// it.
		assertEquals("家长交流群|周五开放日|0", row((ListView) main.findViewById(R.id.list_conversation), 0));
	}

	@Test
	public void aFriendRequestAndLikesFromOtherPhonesRaiseTheBadges() throws Exception {
		// newPost creates a post for this account and returns its id, which the likes below
		// target.
		String id = newPost("13800000002", "今天开家长会");
		MainActivity main = logIn("13800000002", "123456");
		// call sends server requests as other accounts: one friend request and two likes.
		call("13800000003", "/app/friend/addfriend", "friend_id", "1002", "msg", "我是李园长");
		call("13800000003", "/app/dynamic/addpraise", "dynamic_id", id);
		call("13800000004", "/app/dynamic/addpraise", "dynamic_id", id);
		TextView friends = (TextView) main.findViewById(R.id.unread_address_number);
		TextView find = (TextView) main.findViewById(R.id.unread_find_number);
		// The wait keys on the find badge reaching 2, one per like. The friend badge is then read
		// directly and should show the single request.
		assertTrue(host.waitFor(() -> "2".equals(find.getText().toString()), 5000));
		assertEquals(View.VISIBLE, friends.getVisibility());
		assertEquals("1", friends.getText().toString());
		assertEquals(View.VISIBLE, find.getVisibility());
	}
}
