/*
 * Tests what moves between chats: pictures listed by day, saved and forwarded, and cards shared to
 * a friend or a group through MyApp.msgEntity. It also checks that file messages either open after
 * download or toast why not. deliver() hands the chat client messages dated as the test chooses,
 * and file() makes their temporary content. layout() gives a list real child views to click. Each
 * test logs in as a different user so their conversations stay apart.
 */
package com.calnetor.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.ListView;

import com.calnetor.education.AppCase;
import com.calnetor.education.AppHost;
import com.calnetor.education.MainActivity;
import com.calnetor.education.MyApp;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.ChatActivity;
import com.calnetor.education.chat.activity.ChatImageActivity;
import com.calnetor.education.chat.activity.SingleChatDetailActivity;
import com.calnetor.education.model.AppMsgEntity;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.my.SelectContactToShareActivity;
import com.calnetor.education.my.SelectGroupToShareActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatShareTest extends AppCase {

	/** The IM server hands this user a file or picture that a friend sent at this time. */
	private static void deliver(String from, String to, EMMessage.Type type, File file, long time) {
		// The message's from is the friend and its receipt this user, so delivery files it under
		// the friend's conversation.
		EMMessage message = EMMessage.createSendMessage(type);
		message.setFrom(from);
		message.setReceipt(to);
		// Any type other than IMAGE gets a file body.
		message.addBody(type == EMMessage.Type.IMAGE ? new ImageMessageBody(file) : new FileMessageBody(file));
		// setMsgTime can date a message in the past, which the image screen uses to group pictures
		// by day.
		message.setMsgTime(time);
		EMChatManager.getInstance().deliver(message);
	}

	private static File file(String name, String content) throws Exception {
		// createTempFile takes name as the suffix, so ".png" keeps the file's extension.
		File file = File.createTempFile("sent", name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Lays the list out at 480 wide and up to 2000 high so its rows exist as children to reach.
	 */
	private static void layout(ListView list) {
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, 2000);
	}

	@Test
	public void chatImagesByDaySavedAndForwarded() throws Exception {
		MainActivity main = logIn("13800000012", "123456");
		// Exactly 24 hours back, which falls on the previous calendar day, so two day headings
		// appear.
		long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
		deliver("dalian_1010", "dalian_1012", EMMessage.Type.IMAGE, file(".png", "png"), yesterday);
		ChatActivity chat = chatWith(main, "dalian_1010", "dalian_1012");
		// The picture button sends an ACTION_GET_CONTENT intent out of the app; host.reply answers
		// it with a file, as a gallery would.
		click(R.id.btn_picture);
		assertEquals(Intent.ACTION_GET_CONTENT, host.external().getAction());
		host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(".png", "png"))));
		click(R.id.title_right_tv);
		reach(SingleChatDetailActivity.class);
		click(R.id.rl_chat_image);
		ChatImageActivity images = reach(ChatImageActivity.class);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String screen = host.screen();
		// Yesterday's date heading must come before today's in the screen text.
		assertTrue(screen, screen.indexOf("[" + day.format(new Date(yesterday)) + "]") < screen.indexOf("[" + day.format(new Date()) + "]"));

		ListView days = (ListView) images.findViewById(R.id.lv_chat_image);
		layout(days);
		// Child 1 is today's row, whose grid holds the picture just sent.
		GridView today = (GridView) days.getChildAt(1).findViewById(R.id.gv_image);
		menu(today.getChildAt(0), "保存");
		// Only the prefix before the path is checked; String.valueOf turns a missing toast into
		// "null" rather than throwing.
		assertTrue(host.waitFor(() -> String.valueOf(AppHost.toast()).startsWith("保存在"), 5000));
		menu(today.getChildAt(0), "转发");
		ListView friends = (ListView) reach(SelectContactToShareActivity.class).findViewById(R.id.lv_contact);
		// Row 1 is the friend the picture goes to; sharing clears MyApp.msgEntity afterwards.
		friends.performItemClick(null, 1, 0);
		toast("分享成功");
		assertNull(MyApp.msgEntity);
		EMMessage forwarded = EMChatManager.getInstance().getConversation("dalian_1010").getLastMessage();
		assertEquals(EMMessage.Type.IMAGE, forwarded.getType());
		// The forwarded image carries ext_source 4 as an int attribute, and the picker closes back
		// onto the image screen.
		assertEquals(4, forwarded.getIntAttribute("ext_source", 0));
		assertEquals(ChatImageActivity.class, host.top().getClass());
	}

	@Test
	public void cardsSharedToAFriendAndToAGroup() throws Exception {
		MainActivity main = logIn("13800000011", "123456");
		// MyApp.msgEntity carries the card to share; the picker reads it when a row is tapped and
		// clears it once sent.
		AppMsgEntity article = new AppMsgEntity();
		article.setSource("1");
		article.setTitle("如何陪孩子阅读");
		article.setContent("每天二十分钟");
		article.setContentId("7");
		MyApp.msgEntity = article;
		host.start(SelectContactToShareActivity.class);
		((ListView) host.top().findViewById(R.id.lv_contact)).performItemClick(null, 1, 0);
		toast("分享成功");
		assertNull(MyApp.msgEntity);
		// The shared card makes a conversation at row 0 of main's list.
		ListView conversations = (ListView) reach(MainActivity.class).findViewById(R.id.list_conversation);
		conversations.performItemClick(null, 0, 0);
		reach(ChatActivity.class);
		// The card shows its title and content on two lines.
		assertTrue(host.screen(), host.screen().contains("[如何陪孩子阅读\n每天二十分钟]"));
		host.top().finish();

		AppMsgEntity account = new AppMsgEntity();
		account.setSource("3");
		account.setTitle("阳光幼儿园");
		// The second card has only a title and source 3.
		MyApp.msgEntity = account;
		host.start(SelectContactToShareActivity.class);
		((ListView) host.top().findViewById(R.id.lv_contact)).performItemClick(null, 0, 0);
		// Row 0 of the contact picker leads to the group picker.
		ListView groups = (ListView) reach(SelectGroupToShareActivity.class).findViewById(R.id.lv_group);
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			if ("三班家长群".equals(((GroupModel) groups.getAdapter().getItem(i)).getGroup_name())) {
				groups.performItemClick(null, i, 0);
			}
		}
		toast("分享成功");
		// Both pickers close, leaving main on top.
		assertEquals("both pickers close", main, host.top());
		// The group conversation is keyed by group id 200003; the card's attributes are strings
		// here, unlike the int ext_source of the forwarded image.
		EMMessage card = EMChatManager.getInstance().getConversation("200003").getLastMessage();
		assertEquals("3", card.getStringAttribute("ext_source", null));
		assertEquals("阳光幼儿园", card.getStringAttribute("ext_title", null));
		assertEquals(EMMessage.ChatType.GroupChat, card.getChatType());
	}

	@Test
	public void fileMessagesDownloadThenOpenOrSayWhyNot() throws Exception {
		MainActivity main = logIn("13800000013", "123456");
		long now = System.currentTimeMillis();
		// The later file is deleted after delivery, so opening it must fail.
		deliver("dalian_1010", "dalian_1013", EMMessage.Type.FILE, file(".txt", "周五家长会"), now - 2000);
		File gone = file(".txt", "已撤回");
		deliver("dalian_1010", "dalian_1013", EMMessage.Type.FILE, gone, now - 1000);
		gone.delete();
		ChatActivity chat = chatWith(main, "dalian_1010", "dalian_1013");
		ListView messages = (ListView) chat.findViewById(R.id.list);
		messages.performItemClick(null, 0, 0);
		// Tapping the first file downloads it and opens it with an ACTION_VIEW intent sent outside
		// the app; the chat stays on top.
		assertTrue(host.screen(), host.waitFor(() -> host.external() != null, 5000));
		Intent view = host.external();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The opened file holds the sent text, read back as UTF-8.
		assertEquals("周五家长会", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
		assertEquals(chat, host.top());

		messages.performItemClick(null, 1, 0);
		// The deleted file gives a toast that starts with the download failure text, and the chat
		// again stays on top.
		assertTrue(host.waitFor(() -> String.valueOf(AppHost.toast()).startsWith("下载文件失败："), 5000));
		assertEquals(chat, host.top());
	}
}
