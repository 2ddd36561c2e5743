/*
 * Robolectric tests that drive the public-account screens of the chat section from end to end. A
 * logged-in user reaches the hub from the contacts list, and each test walks on from there through
 * search, following, paging, choosing a city, an account's profile and its posts. Shared helpers
 * open the hub (hub), count list rows without the pull-to-refresh header (rows) and tap an item in
 * the newest popup window (showPopupItem). Screen data appears some time after the tap that asks
 * for it, so each step waits on the rendered screen text, with a time limit, before it acts. The
 * back() and reach() calls follow the activity stack, so each step expects the screen that the
 * previous step left on top.
 */
package com.calnetor.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.MyApp;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.AddWechatPublicNumberActivity;
import com.calnetor.education.chat.activity.ChatPublicNumberActivity;
import com.calnetor.education.chat.activity.CityListActivity;
import com.calnetor.education.chat.activity.CounselorListActivity;
import com.calnetor.education.chat.activity.KinderGarenDetailActivity;
import com.calnetor.education.chat.activity.KindergartenActivity;
import com.calnetor.education.chat.activity.MyInviteActivity;
import com.calnetor.education.chat.activity.PublicNumberDetailActivity;
import com.calnetor.education.chat.activity.SearchResultPublicListActivity;
import com.calnetor.education.chat.activity.TeacherListActivity;
import com.calnetor.education.chat.activity.ToreportActivity;
import com.calnetor.education.chat.activity.WechatPublicNumberActivity;
import com.calnetor.education.find.FindExerciseDetail;
import com.calnetor.education.find.FindFriendCircleSendStatus;
import com.calnetor.education.my.MySaveDetail;
import com.calnetor.education.my.SelectContactToShareActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


public class PublicAccountsTest extends AppCase {

	/** The phone is in Dalian. */
	private static void inDalian() {
		// Must run before logIn so that the hub's consultant section and the consultant directory
		// start on this city; the hub test later expects the directory to receive it as its city
		// extra.
		locateAt(38.91, 121.61);
	}

	/** The public-account hub, from the contacts' public-accounts row. */
	private WechatPublicNumberActivity hub(MainActivity main) {
		// Position 2 of the contacts list is the public-accounts row. No row view is needed for
		// the click, so null is passed.
		contacts(main).performItemClick(null, 2, 0);
		return reach(WechatPublicNumberActivity.class);
	}

	/** The rows a list shows, without the pull-to-refresh header. */
	private static int rows(ListView list) {
		// A ListView's adapter also counts its header views, so subtracting them leaves only data
		// rows: 6 adapter items with one header give 5.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private void showPopupItem(int id) {
		// Uses the most recent popup the application showed, so it must follow the click that
		// opens the wanted popup; if that click opened nothing, an older popup would be used.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void hubListsTheCitysConsultantsAndFollowingSwitchesWhereOneLeads() throws Exception {
		inDalian();
		MainActivity main = logIn("13800000020", "123456");
		WechatPublicNumberActivity hub = hub(main);
		ListView list = (ListView) hub.findViewById(R.id.list);
		// host.screen() shows each visible text in brackets. The negative check confirms that a
		// consultant from another city is absent.
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[张明远成长工作室]")
				&& host.screen().contains("[王芳亲子课堂]") && !host.screen().contains("李静"), 5000));
		// The first tap opens the profile because the account is not yet followed; after
		// following, the same row opens the posts screen instead. That switch is what the test
		// checks.
		list.performItemClick(null, 0, 0);
		reach(KinderGarenDetailActivity.class);
		assertTrue(host.waitFor(() -> host.screen().contains("[zmy3101]") && host.screen().contains("[关注公众号]"), 5000));
		click(R.id.enter_public);
		toast("关注成功");
		assertTrue(host.waitFor(() -> host.screen().contains("[进入公众号]"), 5000));
		// The list reference taken earlier still holds, because back returns to the same hub
		// instance.
		back();
		reach(WechatPublicNumberActivity.class);
		list.performItemClick(null, 0, 0);
		assertEquals("3101", reach(PublicNumberDetailActivity.class).getIntent().getStringExtra("public_id"));
		back();

		// Parallel arrays: buttons[i] must open screens[i], so new entries go into both at the
		// same index.
		int[] buttons = { R.id.iv_new_contact, R.id.mFocusLayout, R.id.kindergartenLayout, R.id.mConsultantLayout_more };
		Class<?>[] screens = { AddWechatPublicNumberActivity.class, MyInviteActivity.class, KindergartenActivity.class, CounselorListActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			reach(WechatPublicNumberActivity.class);
			click(buttons[i]);
			// Waits until something other than the hub is on top, meaning the button started a
			// screen, before checking which class it is.
			assertTrue(host.screen(), host.waitFor(() -> host.top() != hub, 5000));
			assertEquals(screens[i], host.top().getClass());
			// Index 3 is the consultants' "more" button, the only one here whose screen gets the
			// located city as an extra.
			if (i == 3) {
				assertEquals("大连", host.top().getIntent().getStringExtra("city"));
			}
			back();
		}
	}

	@Test
	public void searchAndFollowedAccounts() throws Exception {
		MainActivity main = logIn("13800000020", "123456");
		hub(main);
		click(R.id.iv_new_contact);
		reach(AddWechatPublicNumberActivity.class);
		// A keyword that matches six accounts; rows leaves out the header when they are counted.
		type(R.id.edit_note, "幼儿园");
		click(R.id.confirm);
		reach(SearchResultPublicListActivity.class);
		ListView found = (ListView) host.top().findViewById(R.id.list);
		assertTrue(host.screen(), host.waitFor(() -> rows(found) == 6, 5000));
		back();
		reach(AddWechatPublicNumberActivity.class);
		type(R.id.edit_note, "游泳馆");
		click(R.id.confirm);
		SearchResultPublicListActivity none = reach(SearchResultPublicListActivity.class);
		// A keyword with no matches shows the empty view instead of rows.
		assertTrue(host.waitFor(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 5000));
		// Two backs: from the results to the search screen, then to the hub.
		back();
		back();
		reach(WechatPublicNumberActivity.class);
		click(R.id.mFocusLayout);
		MyInviteActivity followed = reach(MyInviteActivity.class);
		// Followed accounts are grouped by initial letter, so each name is shown after its letter.
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[J] [家教课堂]") && host.screen().contains("[Y] [阳光幼儿园]"), 5000));
		// the screen loads the list twice on opening (onCreate and onResume); the second answer must not land after the search's
		settle();
		type(R.id.query, "阳光");
		assertTrue(host.waitFor(() -> !host.screen().contains("家教课堂"), 5000));
		// The filtered adapter holds only the one match. A late second load from opening would
		// show up here as extra items.
		assertEquals(1, ((ListView) followed.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void kindergartensComeInPagesUntilAnEmptyOne() throws Exception {
		MainActivity main = logIn("13800000020", "123456");
		hub(main);
		click(R.id.kindergartenLayout);
		KindergartenActivity schools = reach(KindergartenActivity.class);
		PullToRefreshListView refresh = (PullToRefreshListView) schools.findViewById(R.id.list);
		ListView list = refresh.getRefreshableView();
		// The first page holds five kindergartens.
		assertTrue(host.waitFor(() -> rows(list) == 5, 5000));
		// Pulling from the end loads the next page, which holds one more.
		refresh.triggerRefresh(Mode.PULL_FROM_END);
		assertTrue(host.waitFor(() -> rows(list) == 6, 5000));
		// This page comes back empty. The toast appears and the count stays at 6, so an empty page
		// adds nothing.
		refresh.triggerRefresh(Mode.PULL_FROM_END);
		toast("到底了");
		assertEquals(6, rows(list));

		EditText query = (EditText) schools.findViewById(R.id.query);
		query.setText("星星");
		// The search starts from the keyboard's search action, not from a button, so the action is
		// sent to the field directly.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(host.screen(), host.waitFor(() -> rows(list) == 1, 5000));
		// getView is asked of the list's own adapter, where position 0 is the pull-to-refresh
		// header, so 1 is the first data row. The click goes to the row view, not to the list's
		// item listener.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("3002", reach(KinderGarenDetailActivity.class).getIntent().getStringExtra("public_id"));
	}

	@Test
	public void consultantDirectoryByCityAndKeywordAfterPagingToTheEnd() throws Exception {
		inDalian();
		MainActivity main = logIn("13800000020", "123456");
		hub(main);
		// Waits until the hub has loaded the city's consultants before opening the directory.
		assertTrue(host.waitFor(() -> host.screen().contains("[王芳亲子课堂]") && !host.screen().contains("李静"), 5000));
		click(R.id.mConsultantLayout_more);
		CounselorListActivity directory = reach(CounselorListActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[大连]") && host.screen().contains("[张明远成长工作室]")
				&& host.screen().contains("[王芳亲子课堂]"), 5000));
		// Typing filters the shown entries; clearing the field brings back the full list.
		type(R.id.query, "王芳");
		assertTrue(host.waitFor(() -> !host.screen().contains("张明远"), 5000));
		type(R.id.query, "");
		assertTrue(host.waitFor(() -> host.screen().contains("[张明远成长工作室]"), 5000));
		((PullToRefreshListView) directory.findViewById(R.id.list)).triggerRefresh(Mode.PULL_FROM_END);
		toast("已经到底了");
		click(R.id.location);
		ListView cities = (ListView) reach(CityListActivity.class).findViewById(R.id.city_list);
		// Matches city items by their string and taps only the one that is equal.
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if ("北京".equals(cities.getAdapter().getItem(i))) {
				cities.performItemClick(null, i, 0);
			}
		}
		reach(CounselorListActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[北京]") && host.screen().contains("[李静教育咨询]")
				&& !host.screen().contains("王芳"), 5000));
		// Choosing a city returns to the same directory instance, which reloads for the new city
		// rather than opening a new screen.
		assertEquals(directory, host.top());
	}

	/** The profile of the first of my kindergartens, reached from the hub. */
	private KinderGarenDetailActivity firstKindergarten() throws Exception {
		// Logs in by itself, so callers must not log in first.
		hub(logIn("13800000020", "123456"));
		click(R.id.kindergartenLayout);
		ListView schools = ((PullToRefreshListView) reach(KindergartenActivity.class).findViewById(R.id.list)).getRefreshableView();
		assertTrue(host.waitFor(() -> rows(schools) > 0, 5000));
		// Position 1 for the same reason as in the paging test: position 0 is the header.
		schools.getAdapter().getView(1, null, schools).performClick();
		return reach(KinderGarenDetailActivity.class);
	}

	@Test
	public void accountProfileFollowsSharesReportsAndClearsHistory() throws Exception {
		KinderGarenDetailActivity profile = firstKindergarten();
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[yg3001]") && host.screen().contains("[蒋老师]")
				&& host.screen().contains("[进入公众号]"), 5000));

		click(R.id.read_history);
		// The history button opens the account's posts screen.
		assertTrue(host.screen(), reach(PublicNumberDetailActivity.class) != null && host.waitFor(() -> host.screen().contains("[亲子运动会]"), 5000));
		back();
		click(R.id.iv_people_detail);
		showPopupItem(R.id.clear_content);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		toast("已删除历史消息");
		click(R.id.read_history);
		reach(PublicNumberDetailActivity.class);
		// Absence cannot be waited for, because the text is also absent before loading ends. A
		// fixed run gives the reload time to finish first.
		host.runFor(300);
		assertTrue(host.screen(), !host.screen().contains("亲子运动会"));
		back();

		click(R.id.more_teacher);
		reach(TeacherListActivity.class);
		assertTrue(host.waitFor(() -> host.screen().contains("[蒋老师]"), 5000));
		back();
		reach(KinderGarenDetailActivity.class);
		click(R.id.iv_people_detail);
		showPopupItem(R.id.report);
		// The report screen opened from a profile gets user_type 3.
		assertEquals(3, reach(ToreportActivity.class).getIntent().getIntExtra("user_type", 0));
		back();
		reach(KinderGarenDetailActivity.class);
		click(R.id.iv_people_detail);
		showPopupItem(R.id.suggest_to_friend);
		reach(SelectContactToShareActivity.class);
		// Sharing puts the message into MyApp.msgEntity before the contact picker opens; the test
		// reads its source and content there.
		assertEquals("3", MyApp.msgEntity.getSource());
		assertEquals("阳光幼儿园", MyApp.msgEntity.getContent());
		back();
		reach(KinderGarenDetailActivity.class);
		click(R.id.iv_people_detail);
		// Unfollowing from the menu, then following again, leaves the account followed as it was
		// at the start; the profile stays the same instance throughout.
		showPopupItem(R.id.cancel_focus);
		toast("已取消关注");
		assertTrue(host.waitFor(() -> host.screen().contains("[关注公众号]"), 5000));
		assertEquals(profile, host.top());
		click(R.id.enter_public);
		toast("关注成功");
		assertTrue(host.waitFor(() -> host.screen().contains("[进入公众号]"), 5000));
	}

	@Test
	public void postsOpenArticlesWhoseMenuCollectsReportsAndShares() throws Exception {
		firstKindergarten();
		assertTrue(host.waitFor(() -> host.screen().contains("[进入公众号]"), 5000));
		click(R.id.enter_public);
		PublicNumberDetailActivity posts = reach(PublicNumberDetailActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[亲子运动会]"), 5000));
		String screen = host.screen();
		// Checks the order of the cards: the activity post comes before the article.
		assertTrue(screen, screen.indexOf("亲子运动会") < screen.indexOf("开学第一周安排"));
		LinearLayout cards = (LinearLayout) posts.findViewById(R.id.parent_wrapper);
		// Card 0 is an activity and opens its detail with ACTIVITY_ID; card 1 is an article and
		// opens MySaveDetail.
		cards.getChildAt(0).findViewById(R.id.first_parent).performClick();
		assertEquals("6001", reach(FindExerciseDetail.class).getIntent().getStringExtra("ACTIVITY_ID"));
		back();
		reach(PublicNumberDetailActivity.class);
		cards.getChildAt(1).findViewById(R.id.first_parent).performClick();
		MySaveDetail article = reach(MySaveDetail.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[开学第一周安排]")
				&& host.screen().contains("[第一周以适应为主，每天上午九点入园。]"), 5000));
		// The article's WebView must have loaded the article page for id 5001.
		assertEquals("http://www.edu-app.example/app/publicUser/articlePage?id=5001", shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl());

		// The menu is opened again before every choice. Collecting a second time gives the
		// already-collected toast instead of success.
		click(R.id.article_menu);
		showPopupItem(R.id.collected);
		toast("收藏成功");
		click(R.id.article_menu);
		showPopupItem(R.id.collected);
		toast("已经收藏过了");
		click(R.id.article_menu);
		showPopupItem(R.id.report);
		assertEquals("3001", reach(ToreportActivity.class).getIntent().getStringExtra("be_user_id"));
		back();
		reach(MySaveDetail.class);
		click(R.id.article_menu);
		showPopupItem(R.id.share_to_friend);
		reach(SelectContactToShareActivity.class);
		assertEquals("开学第一周安排", MyApp.msgEntity.getTitle());
		back();
		reach(MySaveDetail.class);
		click(R.id.article_menu);
		showPopupItem(R.id.share_to_circle);
		// Sharing to the circle passes the article's id, 5001, as public_user_id.
		assertEquals("5001", reach(FindFriendCircleSendStatus.class).getIntent().getStringExtra("public_user_id"));
		back();
		reach(MySaveDetail.class);
		click(R.id.article_menu);
		showPopupItem(R.id.read_public);
		assertEquals("3001", reach(PublicNumberDetailActivity.class).getIntent().getStringExtra("public_id"));
	}

	@Test
	public void publicAccountMessagesShowTheArticleCardAndTheTextRows() throws Exception {
		// Starts the chat screen directly, with no login. The expected text joins the article
		// card's title and the text rows in screen order.
		host.start(ChatPublicNumberActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[部落登山活动周末登泰山活动] [asd] [qweqweq]"), 5000));
	}
}
