/*
 * Covers the Me tab and the screens it opens: certification, the profile editors with head photo
 * and QR code, collections, settings, privacy lists, blacklist, and the address and age wheels. me
 * logs in and opens the tab. save types into an editor, presses its title button, and waits until
 * that editor is no longer on top. One test also checks that removing the Me fragment before its
 * status answer arrives leaves MainActivity on top.
 */
package com.calnetor.education.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.EidtHolderActivity;
import com.calnetor.education.chat.activity.UserAuthActivity;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.find.FindMyCircle;
import com.calnetor.education.login.LoginActivity;
import com.calnetor.education.utils.UserUtils;
import com.calnetor.education.view.wheel.widget.views.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

public class MeTest extends AppCase {

	private MainActivity me(String mobile) throws Exception {
		MainActivity main = logIn(mobile, "123456");
		click(R.id.btn_me);
		// The tab is ready once its nickname view exists.
		host.waitFor(() -> main.findViewById(R.id.tv_nick_name) != null, 5000);
		return main;
	}

	/** Saves an editor's text with its title button and waits for the screen below. */
	private void save(int field, String text) {
		// The editor is remembered only after its field exists, so the later wait compares against
		// the right activity.
		host.waitFor(() -> host.top().findViewById(field) != null, 5000);
		Activity editor = host.top();
		type(field, text);
		click(R.id.title_right_tv);
		host.waitFor(() -> host.top() != editor, 5000);
	}

	@Test
	public void meTabOpensItsScreensAndCertificationGoesUnderReview() throws Exception {
		MainActivity main = me("13800000024");
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[钟家长]") && host.screen().contains("[13800000024]"), 5000));
		// Rows and screens are parallel arrays: each row must open the class at the same index.
		int[] rows = { R.id.ll_my_info, R.id.my_photos, R.id.rl_my_save, R.id.rl_my_setting };
		Class<?>[] screens = { MyInfo.class, FindMyCircle.class, MySave.class, MySetting.class };
		for (int i = 0; i < rows.length; i++) {
			click(rows[i]);
			assertTrue(host.waitFor(() -> host.top() != main, 5000));
			assertEquals(screens[i], host.top().getClass());
			back();
		}

		click(R.id.ib_auth_status);
		reach(UserAuthActivity.class);
		click(R.id.bt_confirm);
		toast("姓名不能为空");
		click(R.id.rl_identity);
		reach(EidtHolderActivity.class);
		click(R.id.rl_coach);
		click(R.id.title_right_tv);
		reach(UserAuthActivity.class);
		click(R.id.rl_name);
		reach(EidtHolderActivity.class);
		type(R.id.et_name, "钟华");
		click(R.id.title_right_tv);
		reach(UserAuthActivity.class);
		click(R.id.rl_age);
		EidtHolderActivity age = reach(EidtHolderActivity.class);
		Calendar now = Calendar.getInstance();
		// A day other than today is picked, the 11th if today is the 10th and otherwise the 10th,
		// so the day wheel really changes.
		int day = now.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10;
		((WheelView) age.findViewById(R.id.year)).setCurrentItem(30);
		((WheelView) age.findViewById(R.id.day)).setCurrentItem(day - 1);
		click(R.id.title_right_tv);
		// the birth date returned is the year, month and day on the wheels
		assertArrayEquals(new String[] { String.valueOf(now.get(Calendar.YEAR) - 30), String.valueOf(now.get(Calendar.MONTH) + 1),
				String.valueOf(day) }, shadowOf(age).getResultIntent().getStringArrayExtra("birthDate"));
		reach(UserAuthActivity.class);
		type(R.id.et_phone_number, "12345");
		click(R.id.bt_confirm);
		toast("请输入正确的电话号码");
		type(R.id.et_phone_number, "13912345678");
		// Ten digits are refused as a card number; the 18-character one below is accepted.
		type(R.id.et_card_number, "1101011990");
		click(R.id.bt_confirm);
		toast("请输入正确的身份证件号");
		type(R.id.et_card_number, "11010119900101123X");
		type(R.id.et_work_number, "JS2020001");
		type(R.id.et_good_at, "儿童心理");
		click(R.id.bt_confirm);
		// Confirming valid data returns to the main screen.
		assertTrue(host.screen(), host.waitFor(() -> host.top() == main, 5000));
		click(R.id.ib_auth_status);
		toast("认证资料正在审核中");
	}

	@Test
	public void authStatusAnsweredAfterTheMeTabWentIsDropped() throws Exception {
		MainActivity main = logIn("13800000024", "123456");
		click(R.id.btn_me);
		// the Me tab asks for the auth status and goes before the answer is handled
		android.support.v4.app.FragmentManager fragments = main.getSupportFragmentManager();
		// Running pending transactions attaches the Me fragment, so it can be found before the
		// auth-status answer arrives.
		fragments.executePendingTransactions();
		android.support.v4.app.Fragment me = fragments.findFragmentById(R.id.fragment_container);
		assertTrue(me instanceof MyFragment);
		fragments.beginTransaction().remove(me).commit();
		fragments.executePendingTransactions();
		// Two seconds let the answer arrive after the fragment has gone; main must still be on
		// top.
		host.runFor(2000);
		assertEquals(main, host.top());
	}

	/**
	 * Copies the default_avatar resource into a temporary PNG so the picker reply can point at a
	 * real file.
	 */
	private static File picture() throws Exception {
		File file = File.createTempFile("head", ".png");
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.default_avatar)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	@Test
	public void profileEditsAreSavedAndShownWithTheHeadPhotoAndQrCode() throws Exception {
		me("13800000025");
		click(R.id.ll_my_info);
		MyInfo info = reach(MyInfo.class);
		tap("昵称");
		save(R.id.ed1, "谢老师");
		tap("成长号");
		Activity eduName = reach(MyInfoChooseEduName.class);
		type(R.id.ed1, "1xie");
		click(R.id.title_right_tv);
		toast("请输入正确的昵称");
		// A refused 成长号 leaves the editor open.
		assertEquals(eduName, host.top());
		save(R.id.ed1, "xie_teacher");
		tap("性别");
		reach(MyInfoChooseGender.class);
		click(R.id.iv_male);
		click(R.id.title_right_tv);
		reach(MyInfo.class);
		tap("个性签名");
		save(R.id.showContent, "慢慢来");
		reach(MyInfo.class);
		// the specialty editor opens again with the specialty just saved
		tap("特长");
		save(R.id.showContent, "绘画");
		reach(MyInfo.class);
		tap("特长");
		reach(MyInfoSelfSpecific.class);
		assertEquals("绘画", ((TextView) host.top().findViewById(R.id.showContent)).getText().toString());
		back();
		reach(MyInfo.class);
		// This screen text is used only in failure messages; each value is polled for separately.
		String screen = host.screen();
		for (String shown : new String[] { "[谢老师]", "[xie_teacher]", "[男]", "[慢慢来]" }) {
			assertTrue(shown + " in " + screen, host.waitFor(() -> host.screen().contains(shown), 5000));
		}
		// the server keeps them: a fresh MyInfo shows them again
		back();
		click(R.id.ll_my_info);
		reach(MyInfo.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[谢老师]") && host.screen().contains("[慢慢来]"), 5000));

		tap("头像");
		reach(SetUserPhotoActivity.class);
		click(R.id.btn_pick_photo);
		assertEquals(Intent.ACTION_PICK, host.external().getAction());
		// The reply feeds the picked file back as if the gallery had returned it.
		host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		// The avatar becomes an uploaded URL once the upload finishes; ten seconds are allowed.
		assertTrue(host.screen(), host.waitFor(() -> String.valueOf(UserUtils.getAvatar()).startsWith("http://www.edu-app.example/uploads/"), 10000));

		tap("我的二维码");
		reach(MyQcCodeActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[谢老师]"), 5000));
	}

	@Test
	public void collectionAndSettings() throws Exception {
		// Two collections are seeded before login, so the list starts with two rows.
		call("13800000026", "/app/site/addcollection", "pid", "3001", "content", "5001", "user_type", "2", "type", "4");
		call("13800000026", "/app/site/addcollection", "pid", "3201", "content", "5004", "user_type", "2", "type", "4");
		MainActivity main = me("13800000026");
		click(R.id.rl_my_save);
		MySave save = reach(MySave.class);
		ListView list = ((PullToRefreshListView) save.findViewById(R.id.my_save_listview)).getRefreshableView();
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2, 5000));
		// Position 2, past the header, is the second collection, which carries content 5001.
		list.performItemClick(null, 2, 0);
		assertEquals("5001", reach(MySaveDetail.class).getIntent().getStringExtra("id"));
		back();
		// Measuring and laying out the list creates the child views that the long-press menu
		// needs.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, 2000);
		menu(list.getChildAt(1), "删除");
		toast("删除成功");
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1, 5000));
		back();

		click(R.id.rl_my_setting);
		reach(MySetting.class);
		tap("修改密码");
		reach(MySettingChangePwd.class);
		click(R.id.title_right_tv);
		toast("密码不能为空");
		type(R.id.password, "654321");
		type(R.id.password1, "abcdef");
		type(R.id.password2, "abcdef");
		click(R.id.title_right_tv);
		toast("原密码错误");
		type(R.id.password, "123456");
		click(R.id.title_right_tv);
		toast("密码修改成功");
		reach(MySetting.class);
		tap("意见反馈");
		reach(MySettingAdvice.class);
		save(R.id.et_feed, "希望增加夜间模式");
		toast("添加反馈数据成功");
		// The newest feedback on the server holds the submitted text.
		assertEquals("希望增加夜间模式", server.SiteApi.feedback().get(server.SiteApi.feedback().size() - 1).get("content"));
		back();
		tap("功能介绍");
		MySettingFunctionIntro intro = reach(MySettingFunctionIntro.class);
		assertTrue(host.waitFor(() -> shadowOf((WebView) intro.findViewById(R.id.wv_setting_function)).getLastLoadedUrl() != null, 5000));
		back();
		tap("关于我们");
		reach(MySettingAboutUs.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("家庭教育平台"), 5000));
		back();
		File cached = new File(main.getCacheDir(), "page.html");
		// A 4096-byte file in the cache directory has to be removed by clearing the cache.
		Files.write(cached.toPath(), new byte[4096]);
		tap("清除缓存");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		toast("清除缓存成功");
		assertFalse(cached.exists());
		tap("退出登录");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		reach(LoginActivity.class);
		// the new password opens the account
		type(R.id.username, "13800000026");
		type(R.id.password, "abcdef");
		click(R.id.login_button);
		reach(MainActivity.class);
	}

	@Test
	public void privacySwitchesListsAndBlacklist() throws Exception {
		MainActivity main = me("13800000024");
		click(R.id.rl_my_setting);
		reach(MySetting.class);
		tap("隐私");
		MySettingSecret secret = reach(MySettingSecret.class);
		CheckBox photos = (CheckBox) secret.findViewById(R.id.cb_see_my_photos);
		// Photo visibility starts on, and tapping its row turns it off on the server.
		assertTrue(host.waitFor(photos::isChecked, 5000));
		click(R.id.rl_see_my_photos);
		assertTrue(host.waitFor(() -> !photos.isChecked(), 5000));
		back();
		tap("隐私");
		CheckBox again = (CheckBox) reach(MySettingSecret.class).findViewById(R.id.cb_see_my_photos);
		host.runFor(500);
		// The switch is read again on a fresh screen after 500 ms, so it reflects the server.
		assertFalse("the server kept the switch", again.isChecked());

		// "don't let them see me": friends picked by name or initials
		click(R.id.rl_exceptMe);
		MySettingSecretExceptMeActivity exceptMe = reach(MySettingSecretExceptMeActivity.class);
		GridView members = (GridView) exceptMe.findViewById(R.id.gv_member);
		// The single tile is the one that opens the friend picker.
		assertTrue(host.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1, 5000));
		members.getAdapter().getView(0, null, members).performClick();
		YinSiContactListActivity pick = reach(YinSiContactListActivity.class);
		ListView friends = (ListView) pick.findViewById(R.id.list);
		assertTrue(host.waitFor(() -> friends.getAdapter().getCount() == 3, 5000));
		// The initials tj leave one of the three friends.
		type(R.id.query, "tj");
		// The list view is looked up again each time rather than reusing the earlier reference.
		assertTrue(host.waitFor(() -> ((ListView) pick.findViewById(R.id.list)).getAdapter().getCount() == 1, 5000));
		ListView found = (ListView) pick.findViewById(R.id.list);
		found.getAdapter().getView(0, null, found).performClick();
		click(R.id.complete);
		reach(MySettingSecretExceptMeActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[唐家长]"), 5000));

		back();
		click(R.id.rl_exceptOthers);
		MySettingSecretExceptOtherActivity exceptOther = reach(MySettingSecretExceptOtherActivity.class);
		GridView others = (GridView) exceptOther.findViewById(R.id.gv_member);
		assertTrue(host.waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() == 1, 5000));
		others.getAdapter().getView(0, null, others).performClick();
		ListView add = (ListView) reach(MySettingSecretExceptOtherAddActivity.class).findViewById(R.id.list);
		// Position 1 is picked in the add list, and the tiles grow from 1 to 2.
		add.performItemClick(null, 1, 0);
		click(R.id.bt_confirm);
		toast("添加成功");
		reach(MySettingSecretExceptOtherActivity.class);
		assertTrue(host.waitFor(() -> others.getAdapter().getCount() == 2, 5000));

		back();
		click(R.id.rl_black_list);
		BlackNameListActivity blacklist = reach(BlackNameListActivity.class);
		ListView blacks = (ListView) blacklist.findViewById(R.id.lv_black);
		assertTrue(host.waitFor(() -> blacks.getAdapter() != null && blacks.getAdapter().getCount() == 1, 5000));
		// The long-click listener is called directly at position 0, and the dialog's positive
		// button removes user 1027.
		blacks.getOnItemLongClickListener().onItemLongClick(blacks, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> !ContactProvider.getBlacksIdsList(blacklist).contains("1027"), 5000));
		back();
		back();
		back();
		click(R.id.btn_address_list);
		// With 1027 removed, the address list shows that contact.
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[韦家长]"), 5000));
	}

	@Test
	public void addressAndAgeFromTheirWheels() throws Exception {
		me("13800000027");
		click(R.id.ll_my_info);
		reach(MyInfo.class);
		tap("地址");
		MyInfoAddress address = reach(MyInfoAddress.class);
		click(R.id.district);
		// Confirming the city popup unchanged fills in a region of three space-separated parts.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_city_sure).performClick();
		String region = ((TextView) address.findViewById(R.id.ed1)).getText().toString();
		assertEquals(region, 3, region.split(" ").length);
		save(R.id.address, "人民路8号");
		reach(MyInfo.class);
		// MyInfo shows the region and the street as one text.
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[" + region + " 人民路8号]"), 5000));

		tap("年龄");
		reach(MyInfoChooseAge.class);
		tap("出生日期");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_birth_sure).performClick();
		// The birth dialog's confirmed date gives an age equal to the current year minus 2015.
		int years = Calendar.getInstance().get(Calendar.YEAR) - 2015;
		assertEquals(String.valueOf(years), ((TextView) host.top().findViewById(R.id.age)).getText().toString());
		click(R.id.title_right_tv);
		reach(MyInfo.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[年龄] [" + years), 5000));
	}
}
