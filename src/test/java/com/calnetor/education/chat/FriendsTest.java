/*
 * Robolectric tests of finding, adding, inviting and managing friends: search by account or phone,
 * the profile screen, QR scanning from a picked image, the device address book, share-based
 * invitations, friend requests and per-friend settings. PhoneContacts stands in for the device
 * contacts provider with three fixed rows and is registered only in the test that reads the
 * address book. Helpers chain the usual navigation: plusMenu reaches the add or invite entry,
 * search and profile go through the result list, settingsOf opens a friend's settings, and backTo
 * pops screens until a given activity is on top. Two tests switch users with startHost and a
 * second logIn to see the effect on the other side.
 */
package com.calnetor.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts.Photo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.AppCase;
import com.calnetor.education.DeviceStore;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.AddFrienSearchListActivity;
import com.calnetor.education.chat.activity.AddFriendActivity;
import com.calnetor.education.chat.activity.CellPhoneCotactesListActivity;
import com.calnetor.education.chat.activity.ChatActivity;
import com.calnetor.education.chat.activity.ContactCommentActivity;
import com.calnetor.education.chat.activity.InvitationFriendActivity;
import com.calnetor.education.chat.activity.InvitedMessageActivity;
import com.calnetor.education.chat.activity.NewFriendsMsgActivity;
import com.calnetor.education.chat.activity.VerifyInfoActivity;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.find.FindRecommendConsultorDetail;
import com.calnetor.education.find.FindRecommendConsultorDetailGoodAt;
import com.calnetor.education.find.InfoDetailSetActivity;
import com.calnetor.education.zxing.CaptureActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FriendsTest extends AppCase {

	/** The phone's address book: names and numbers. */
	public static class PhoneContacts extends DeviceStore {
		/**
		 * Ignores the uri, projection, selection and order, and always returns the same three rows
		 * with photo id 0 and contact ids 1 to 3. The rows mix an existing friend, a registered
		 * non-friend and an unregistered number, so each list state appears once.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID });
			cursor.addRow(new Object[] { "蒋老师", "13800000014", 0, 1 });
			cursor.addRow(new Object[] { "小王", "13912345678", 0, 2 });
			cursor.addRow(new Object[] { "曹家长", "13800000017", 0, 3 });
			return cursor;
		}
	}

	/** From the contacts' new-friends row, through the "+" menu, to one of its two entries. */
	private void plusMenu(MainActivity main, int item) {
		// Position 0 of the contacts list is the new-friends entry. Its screen holds the "+"
		// button.
		contacts(main).performItemClick(null, 0, 0);
		reach(NewFriendsMsgActivity.class);
		click(R.id.iv_new_contact);
		// The popup's two entries are chosen by view id: add friend or invite friend.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	private void backTo(Class<? extends Activity> screen) {
		// isInstance also stops on a subclass of the requested screen.
		while (!screen.isInstance(host.top())) {
			back();
		}
	}

	private void search(String account) {
		reach(AddFriendActivity.class);
		type(R.id.edit_note, account);
		click(R.id.search);
		reach(AddFrienSearchListActivity.class);
		// A non-null adapter means the search response has arrived. An empty result still sets
		// one.
		assertTrue(host.screen(), host.waitFor(() -> ((ListView) host.top().findViewById(R.id.list)).getAdapter() != null, 5000));
	}

	private FindRecommendConsultorDetail profile(String account) throws Exception {
		search(account);
		((ListView) host.top().findViewById(R.id.list)).performItemClick(null, 0, 0);
		FindRecommendConsultorDetail profile = reach(FindRecommendConsultorDetail.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[" + account + "]"), 5000));
		// The extra settle lets the second load finish, so it does not overwrite later state.
		settle(); // the profile loads twice on opening (onCreate and onResume)
		return profile;
	}

	private String contactNames(MainActivity main) {
		ListView list = contacts(main);
		String names = "";
		// Starts at 3 to skip the three fixed entries and joins the friends' remarks with spaces,
		// so no friends gives "".
		for (int i = 3; i < list.getAdapter().getCount(); i++) {
			names += ((com.calnetor.education.model.FriendModel) list.getAdapter().getItem(i)).getRemark() + " ";
		}
		return names.trim();
	}

	@Test
	public void searchByAccountOrPhoneShowsSectionsAndFriends() throws Exception {
		MainActivity main = logIn("13800000016", "123456");
		plusMenu(main, R.id.pop_addFriend);
		reach(AddFriendActivity.class);
		search("jiangls");
		// An account id matches under the app-number section without an "added" mark.
		assertTrue(host.screen(), host.screen().contains("[易成长号] [蒋老师]") && !host.screen().contains("已添加"));
		backTo(AddFriendActivity.class);
		search("13800000014");
		assertTrue(host.screen(), host.screen().contains("[手机号] [蒋老师]"));
		backTo(AddFriendActivity.class);
		search("13800000017");
		// An existing friend is found by phone and marked as already added. An unknown number
		// gives an empty adapter rather than an error.
		assertTrue(host.screen(), host.screen().contains("[曹家长] [已添加]"));
		backTo(AddFriendActivity.class);
		search("13900000000");
		assertEquals(0, ((ListView) host.top().findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void profileShowsTheUserAndLeadsToChatReportAndSpecialty() throws Exception {
		MainActivity main = logIn("13800000016", "123456");
		plusMenu(main, R.id.pop_addFriend);
		profile("jiangls");
		String screen = host.screen();
		// Each expected field is bracketed the way host.screen renders view texts.
		for (String shown : new String[] { "[蒋老师]", "[成长教练]", "[jiangls]", "[辽宁省 大连市 中山区]", "[陪孩子一起成长]", "[亲子阅读]", "[加为好友]" }) {
			assertTrue(shown + " in " + screen, screen.contains(shown));
		}
		click(R.id.rl_gooad_at);
		assertTrue(host.screen(), reach(FindRecommendConsultorDetailGoodAt.class) != null && host.screen().contains("[亲子阅读]"));
		backTo(FindRecommendConsultorDetail.class);
		click(R.id.bt_to_report);
		// The report screen receives the profile's user id, 1014, as be_user_id.
		assertEquals("1014", reach(com.calnetor.education.chat.activity.ToreportActivity.class).getIntent().getStringExtra("be_user_id"));
		backTo(AddFriendActivity.class);

		search("13800000017");
		((ListView) host.top().findViewById(R.id.list)).performItemClick(null, 0, 0);
		reach(FindRecommendConsultorDetail.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[13800000017]"), 5000));
		// For an existing friend the same button opens a chat, passing the friend's IM id as
		// userId.
		click(R.id.bt_addfriend_or_send_message);
		assertEquals("dalian_1017", reach(ChatActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void scanningAPictureGivesItsCodeOrSaysThereIsNone() throws Exception {
		MainActivity main = logIn("13800000016", "123456");
		plusMenu(main, R.id.pop_addFriend);
		reach(AddFriendActivity.class);
		File code = File.createTempFile("group", ".png");
		// A group QR image is fetched from the test server into a temporary file.
		try (InputStream in = new URL("http://www.edu-app.example/app/group/qrcode?group_num=200001").openStream()) {
			Files.copy(in, code.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		click(R.id.scanLayout);
		reach(CaptureActivity.class);
		click(R.id.bt_pick_image);
		assertEquals(Intent.ACTION_GET_CONTENT, host.external().getAction());
		host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
		// The group number decoded from the picked image is shown as a toast, and the flow returns
		// to the add screen.
		toast("200001");
		reach(AddFriendActivity.class);

		File blank = File.createTempFile("blank", ".png");
		// The default avatar drawable contains no code. The toast says so and the capture screen
		// stays open.
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.default_avatar)) {
			Files.copy(in, blank.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		click(R.id.scanLayout);
		reach(CaptureActivity.class);
		click(R.id.bt_pick_image);
		host.external();
		host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
		toast("图片中没有发现二维码");
		reach(CaptureActivity.class);
	}

	@Test
	public void phoneContactsShowWhoIsRegisteredAndInviteTheRest() throws Exception {
		// Registered under the contacts authority before logging in, so the phone-contacts screen
		// reads the three fixed rows.
		Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
		MainActivity main = logIn("13800000016", "123456");
		plusMenu(main, R.id.pop_addFriend);
		reach(AddFriendActivity.class);
		click(R.id.phoneContactsLayout);
		CellPhoneCotactesListActivity phone = reach(CellPhoneCotactesListActivity.class);
		// Rows are grouped by initial letter, with one state each: added, add, or invite for the
		// unregistered number.
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[C] [曹家长] [已添加] [J] [蒋老师] [添加] [X] [小王] [邀请]"), 5000));
		settle(); // the screen loads the list twice on opening (onCreate and onResume)

		EditText query = (EditText) phone.findViewById(R.id.query);
		query.setText("蒋");
		// The filter runs on the search action. Clearing the text afterwards restores the full
		// list without it.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(host.screen(), host.waitFor(() -> !host.screen().contains("小王"), 5000));
		assertTrue(host.screen().contains("[蒋老师]"));
		query.setText("");
		assertTrue(host.waitFor(() -> host.screen().contains("[小王] [邀请]"), 5000));

		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) phone.findViewById(R.id.list)).getRefreshableView();
		// The last row is the unregistered number, and its state button opens the invitation
		// message screen.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		row.findViewById(R.id.tv_state).performClick();
		reach(InvitedMessageActivity.class);
		click(R.id.title_right_tv);
		toast("邀请短信已发送");
	}

	@Test
	public void invitationsGoOutThroughTheShareService() throws Exception {
		MainActivity main = logIn("13800000016", "123456");
		plusMenu(main, R.id.pop_invitationFriend);
		reach(InvitationFriendActivity.class);
		// The post count is taken first so that the newest post can be told apart and checked
		// against the shown text and the download link.
		int before = UMSocialService.getPosts().size();
		click(R.id.from_wechatLayout);
		InvitedMessageActivity invite = reach(InvitedMessageActivity.class);
		String text = ((TextView) invite.findViewById(R.id.text)).getText().toString();
		click(R.id.title_right_tv);
		assertTrue(host.waitFor(() -> UMSocialService.getPosts().size() > before, 5000));
		UMSocialService.Post post = UMSocialService.getPosts().get(UMSocialService.getPosts().size() - 1);
		assertEquals(text, post.text);
		assertEquals("http://www.edu-app.example/app/download", post.targetUrl);
	}

	@Test
	public void requestsWithANoteAreAcceptedAndUsersWithoutVerificationAreAddedAtOnce() throws Exception {
		MainActivity main = logIn("13800000013", "123456");
		plusMenu(main, R.id.pop_addFriend);
		profile("13800000015");
		// This user needs no verification, so the request adds them at once and the button becomes
		// send message.
		click(R.id.bt_addfriend_or_send_message);
		toast("添加成功");
		assertTrue(host.screen(), host.screen().contains("[发消息]"));
		backTo(AddFriendActivity.class);

		profile("jiangls");
		// This user requires verification, so a note screen comes first and the request is only
		// sent.
		click(R.id.bt_addfriend_or_send_message);
		reach(VerifyInfoActivity.class);
		type(R.id.send_text, "我是冯家长");
		click(R.id.send);
		toast("好友申请已发送");
		reach(FindRecommendConsultorDetail.class);

		startHost();
		// Logging in as the requested user shows the pending request with its note.
		main = logIn("13800000014", "123456");
		contacts(main).performItemClick(null, 0, 0);
		NewFriendsMsgActivity requests = reach(NewFriendsMsgActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[冯家长] [我是冯家长] [接受]"), 5000));
		ListView list = (ListView) requests.findViewById(R.id.list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_accept).performClick();
		toast("已添加");
		requests.finish();
		// After accepting, the requester is the only friend in the contacts list.
		assertEquals("冯家长", contactNames(reach(MainActivity.class)));
	}

	private InfoDetailSetActivity settingsOf(String phone) {
		search(phone);
		((ListView) host.top().findViewById(R.id.list)).performItemClick(null, 0, 0);
		reach(FindRecommendConsultorDetail.class);
		assertTrue(host.waitFor(() -> host.screen().contains("[" + phone + "]"), 5000));
		click(R.id.title_right_tv);
		return reach(InfoDetailSetActivity.class);
	}

	private static boolean on(Activity screen, int id) {
		// A switch counts as on when its drawable was created from the on icon.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.switch_on_icon;
	}

	@Test
	public void friendSettingsRemarkHideBlacklistAndDelete() throws Exception {
		MainActivity main = logIn("13800000018", "123456");
		// At the start the one friend shows the remark set on the server.
		assertEquals("何家长", contactNames(main));
		plusMenu(main, R.id.pop_addFriend);
		InfoDetailSetActivity settings = settingsOf("13800000019");
		click(R.id.rl_set_nickname);
		reach(ContactCommentActivity.class);
		type(R.id.editText_remark, "小何");
		click(R.id.title_right_tv);
		toast("修改成功");
		reach(InfoDetailSetActivity.class);
		assertEquals("小何", ((TextView) settings.findViewById(R.id.tv_nickname)).getText().toString());
		// saving the remark screen again without typing keeps the remark
		click(R.id.rl_set_nickname);
		reach(ContactCommentActivity.class);
		click(R.id.title_right_tv);
		reach(InfoDetailSetActivity.class);
		assertEquals("小何", ((TextView) settings.findViewById(R.id.tv_nickname)).getText().toString());
		// Both circle switches and the blacklist switch are turned on. The negative dialog button
		// confirms the blacklist.
		click(R.id.rl_set_circle);
		click(R.id.rl_set_circle1);
		click(R.id.rl_add_black_list);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The blacklist is also kept locally by ContactProvider, and the contacts list filters by
		// it.
		assertTrue(host.waitFor(() -> ContactProvider.getBlacksIdsList(main).contains("1019"), 5000));
		backTo(MainActivity.class);
		assertEquals("the blacklisted friend is hidden", "", contactNames(main));

		// the server kept all three switches; turning the blacklist off shows the friend again
		plusMenu(main, R.id.pop_addFriend);
		settings = settingsOf("13800000019");
		// Opened again, all three switches read back on, so the server stored them.
		assertTrue(on(settings, R.id.iv_set_circle) && on(settings, R.id.iv_set_circle1) && on(settings, R.id.iv_add_black_list));
		click(R.id.rl_add_black_list);
		assertTrue(host.waitFor(() -> !ContactProvider.getBlacksIdsList(main).contains("1019"), 5000));
		backTo(MainActivity.class);
		assertEquals("小何", contactNames(main));

		plusMenu(main, R.id.pop_addFriend);
		settingsOf("13800000019");
		click(R.id.bt_delete_friend);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		toast("删除成功");
		backTo(MainActivity.class);
		assertEquals("", contactNames(main));
		startHost();
		// After a fresh login the friend is still gone, so the deletion reached the server and not
		// just the local list.
		assertEquals("", contactNames(logIn("13800000018", "123456")));
	}
}
