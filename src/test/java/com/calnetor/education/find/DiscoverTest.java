/*
 * Walks the find tab from login through each of its screens: recommendations, joining a group,
 * nearby kindergartens, activities with paging and sign-up, the activity menu, and shared
 * experiences. Some data is seeded for other accounts first through call. The private helpers turn
 * list contents into checks. rows counts adapter items minus header views, rowWith finds a
 * position by searching each row's view tree for an exact text through shows, and showPopupItem
 * clicks inside the latest popup window. Each test moves screen by screen, taking every activity
 * from reach and polling with host.waitFor, mostly for up to five seconds, until asynchronous
 * loads have landed.
 */
package com.calnetor.education.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.ChatActivity;
import com.calnetor.education.chat.activity.PublicNumberDetailActivity;
import com.calnetor.education.chat.activity.ToreportActivity;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.my.MySaveDetail;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DiscoverTest extends AppCase {

	/** Opens a row of the find tab. */
	private void find(int row) {
		// The find tab has to be selected first so that the row id is on screen when it is
		// clicked.
		click(R.id.btn_find);
		click(row);
	}

	/** The rows a list shows, without the pull-to-refresh header. */
	private static int rows(ListView list) {
		// A ListView with header views hands out an adapter that counts the headers too, so they
		// are subtracted here. A list with no adapter yet counts as 0, which lets waitFor
		// predicates poll before loading has finished.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private static ListView list(PullToRefreshListView refresh) {
		// The inner ListView is the one holding the adapter and the pull-to-refresh header.
		return refresh.getRefreshableView();
	}

	/** The position of the row that shows this text. */
	private static int rowWith(ListView list, String text) {
		// The loop walks over every adapter position, headers included, so the result is the
		// position performItemClick expects. Each row is inflated fresh, with no convertView.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		// Failing here, rather than returning -1, puts the missing text into the test's failure
		// message.
		throw new AssertionError("no row " + text);
	}

	private static boolean shows(View view, String text) {
		// Only an exact match of the whole text counts, so a name never matches a longer label
		// that contains it.
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return true;
		}
		// This recurses depth first into every child of a ViewGroup. For any other view the loop
		// condition is false at once.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private void showPopupItem(int id) {
		// Robolectric's application shadow keeps only the latest PopupWindow, so the menu has to
		// have been opened just before this call.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/**
	 * The recommendations show one coach, one reader and one group, and two other names must stay
	 * off the screen. Tapping the coach passes its id as bid. The full coach list loads five rows
	 * per page: a second pull adds the sixth row, and a third pull gives the end toast and adds
	 * nothing.
	 */
	@Test
	public void recommendationsInSectionsLeadToProfilesAndPagesOfMore() throws Exception {
		logIn("13800000037", "123456");
		find(R.id.re_recommend);
		FindRecommend recommend = reach(FindRecommend.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[刘教练]") && host.screen().contains("[绘本达人小米]")
				&& host.screen().contains("[亲子阅读群]"), 5000));
		// This is checked only after the wait, so both names are known to be absent once the
		// expected ones have loaded.
		assertTrue(host.screen(), !host.screen().contains("户外达人大山") && !host.screen().contains("厨艺达人"));
		ListView coaches = (ListView) recommend.findViewById(R.id.find_recommendlist_consultor);
		// The item listener is given a null view and id 0; only the position is taken from
		// rowWith.
		coaches.performItemClick(null, rowWith(coaches, "刘教练"), 0);
		assertEquals("1028", reach(FindRecommendConsultorDetail.class).getIntent().getStringExtra("bid"));
		back();

		click(R.id.consult_more);
		PullToRefreshListView more = (PullToRefreshListView) reach(FindRecommendConsultorList.class).findViewById(R.id.find_recommendlist_consultor);
		assertTrue(host.waitFor(() -> rows(list(more)) == 5, 5000));
		// Pulling from the end asks for the next page, which holds a single row here: 5 becomes 6.
		more.triggerRefresh(Mode.PULL_FROM_END);
		assertTrue(host.waitFor(() -> rows(list(more)) == 6, 5000));
		more.triggerRefresh(Mode.PULL_FROM_END);
		toast("到底了");
		// The last pull brought no rows, so the count stays at 6.
		assertEquals(6, rows(list(more)));
	}

	/** Taps the recommended group with this name. */
	private void tapGroup(FindRecommend recommend, String name) {
		ListView groups = (ListView) recommend.findViewById(R.id.find_recommendlist_group);
		// This waits for an adapter with at least one row, since rowWith reads the adapter without
		// a null check.
		assertTrue(host.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0, 5000));
		groups.performItemClick(null, rowWith(groups, name), 0);
	}

	/**
	 * A non-member's tap opens the group detail. Joining closes it, adds group 200004 to the local
	 * group list, and makes the next tap open the group's chat.
	 */
	@Test
	public void joiningARecommendedGroupListsItAndOpensItsChat() throws Exception {
		logIn("13800000037", "123456");
		find(R.id.re_recommend);
		FindRecommend recommend = reach(FindRecommend.class);
		tapGroup(recommend, "亲子阅读群");
		reach(ChatGroupDetailActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[(3人)]"), 5000));
		click(R.id.bt_add_group);
		toast("加入群成功");
		// After joining, the same FindRecommend instance is on top again, not a new one.
		assertEquals(recommend, host.top(FindRecommend.class));
		boolean listed = false;
		// The join has to reach the local list that GroupProvider keeps for this context, not just
		// the server.
		for (GroupModel group : GroupProvider.getGroupList(recommend)) {
			listed |= "200004".equals(group.getGroup_num());
		}
		assertTrue(listed);
		// The same row now leads to ChatActivity, with the group number as groupId.
		tapGroup(recommend, "亲子阅读群");
		assertEquals("200004", reach(ChatActivity.class).getIntent().getStringExtra("groupId"));
	}

	/**
	 * The position is set before login. The kindergarten list then sorts nearest first, marks the
	 * recommended school, shows the schools on a map with distances, and narrows to one row
	 * through the query field.
	 */
	@Test
	public void nearbyKindergartensNearestFirstBySearchAndOnTheMap() throws Exception {
		locateAt(38.9, 121.6);
		logIn("13800000038", "123456");
		find(R.id.re_kindergarten);
		FindKindergarten nearby = reach(FindKindergarten.class);
		// another screen comes on top before the position is known (a fix takes a second), then the user comes back
		host.start(new Intent(RuntimeEnvironment.getApplication(), MySaveDetail.class).putExtra("id", "5002"));
		back();
		assertEquals(nearby, reach(FindKindergarten.class));
		ListView schools = (ListView) nearby.findViewById(R.id.find_gartenlist);
		// All six schools are listed once the position is known.
		assertTrue(host.waitFor(() -> schools.getAdapter().getCount() == 6, 5000));
		// Distance order puts 星星幼儿园 first, then 彩虹幼儿园, then 阳光幼儿园.
		assertTrue(rowWith(schools, "星星幼儿园") < rowWith(schools, "彩虹幼儿园") && rowWith(schools, "彩虹幼儿园") < rowWith(schools, "阳光幼儿园"));
		// the recommended school, in the row that showed one that isn't, keeps its badge
		View school = schools.getAdapter().getView(rowWith(schools, "阳光幼儿园"),
				schools.getAdapter().getView(rowWith(schools, "星星幼儿园"), null, schools), schools);
		assertEquals(View.VISIBLE, school.findViewById(R.id.icon_dianzan).getVisibility());

		click(R.id.title_right_tv111);
		reach(ShowMapActivity.class);
		// The map screen shows the nearest school together with a distance in 公里.
		assertTrue(host.screen(), host.screen().contains("[星星幼儿园]") && host.screen().contains("公里"));
		back();

		type(R.id.query, "阳光");
		// Typing 阳光 filters the six rows down to the single matching school.
		assertTrue(host.waitFor(() -> schools.getAdapter().getCount() == 1, 5000));
		schools.performItemClick(null, 0, 0);
		// A school row opens its public account, with the school's id 3001 as public_id.
		assertEquals("3001", reach(PublicNumberDetailActivity.class).getIntent().getStringExtra("public_id"));
		toast("操作成功");
	}

	/** Opens an activity's detail from the find tab's activity list. */
	private FindExerciseDetail activity(String title) {
		// host.top() is whichever screen holds find_exerciselist, so this works only while the
		// activity list is on top.
		ListView list = list((PullToRefreshListView) host.top().findViewById(R.id.find_exerciselist));
		assertTrue(host.waitFor(() -> rows(list) > 0, 5000));
		list.performItemClick(null, rowWith(list, title), 0);
		FindExerciseDetail detail = reach(FindExerciseDetail.class);
		// The sign-up section is shown only once the detail has loaded, so waiting for it means
		// the page is ready.
		assertTrue(host.waitFor(() -> detail.findViewById(R.id.ll_signup).isShown(), 5000));
		return detail;
	}

	/** Signs up on the open activity with a name and a phone. */
	private void signUp(FindExerciseDetail detail) {
		// The sign-up form needs a name and a phone before btn_signup is pressed.
		click(R.id.btn_iwant_signup);
		type(R.id.et_name, "华家长");
		type(R.id.et_phone, "13800000039");
		// the phone field has the focus, as after typing into it
		shadowOf(detail).setCurrentFocus(detail.findViewById(R.id.et_phone));
		click(R.id.btn_signup);
	}

	/**
	 * The activity list pages as 5 rows, then 7, then the end toast. Signing up then has three
	 * outcomes: success on 童心小画家, full on 6003 after another user fills it, and already joined on
	 * 6004 after this user signs up elsewhere.
	 */
	@Test
	public void activitiesComeInPagesAndSignUpAnswersJoinedAlreadyJoinedOrFull() throws Exception {
		logIn("13800000039", "123456");
		find(R.id.re_exercise);
		PullToRefreshListView refresh = (PullToRefreshListView) reach(FindExercise.class).findViewById(R.id.find_exerciselist);
		assertTrue(host.waitFor(() -> rows(list(refresh)) == 5, 5000));
		refresh.triggerRefresh(Mode.PULL_FROM_END);
		assertTrue(host.waitFor(() -> rows(list(refresh)) == 7, 5000));
		refresh.triggerRefresh(Mode.PULL_FROM_END);
		toast("到底了");

		FindExerciseDetail detail = activity("童心小画家");
		signUp(detail);
		toast("成功报名");
		// After a successful sign-up the sign-up section hides.
		assertTrue(host.waitFor(() -> !detail.findViewById(R.id.ll_signup).isShown(), 5000));
		back();

		activity("家长沙龙：孩子发脾气怎么办");
		// Another account enrolls in 6003 through the API first, so this user's sign-up finds the
		// activity full.
		call("13800000037", "/app/Found/ActivityEnroll", "activity_id", "6003", "name", "孔家长", "phone", "13800000037");
		signUp(host.top(FindExerciseDetail.class));
		toast("活动人满");
		back();

		activity("彩虹手工日");
		// the same user signs up on another phone first
		call("13800000039", "/app/Found/ActivityEnroll", "activity_id", "6004", "name", "华家长", "phone", "13800000039");
		signUp(host.top(FindExerciseDetail.class));
		toast("您已经参加了此次活动");
	}

	@Test
	public void anActivityIsCollectedReportedForwardedAndLeadsToItsAccount() throws Exception {
		logIn("13800000040", "123456");
		find(R.id.re_exercise);
		reach(FindExercise.class);
		activity("绘本故事会");
		click(R.id.title_right_tv);
		showPopupItem(R.id.collected);
		toast("收藏成功");
		click(R.id.title_right_tv);
		showPopupItem(R.id.report);
		ToreportActivity report = reach(ToreportActivity.class);
		// Reporting an activity passes user_type 3 to the report screen.
		assertEquals(3, report.getIntent().getIntExtra("user_type", 0));
		back();
		click(R.id.title_right_tv);
		showPopupItem(R.id.share_to_circle);
		// Forwarding to the friend circle passes 6002 as public_user_id.
		assertEquals("6002", reach(FindFriendCircleSendStatus.class).getIntent().getStringExtra("public_user_id"));
		back();
		click(R.id.title_right_tv);
		showPopupItem(R.id.read_public);
		// The account that opens is the same one the report screen received as be_user_id.
		assertEquals(report.getIntent().getStringExtra("be_user_id"),
				reach(PublicNumberDetailActivity.class).getIntent().getStringExtra("public_id"));
		toast("操作成功");
	}

	@Test
	public void whatAnActivityGaveIsSharedLikedAndListedUnderMine() throws Exception {
		call("13800000039", "/app/found/addactivityshare", "activityId", "6001", "content", "带孩子去看了画展",
				"img1", "http://www.edu-app.example/app/found/activityImage?id=6001");
		logIn("13800000040", "123456");
		find(R.id.re_share);
		FindShare share = reach(FindShare.class);
		ViewPager banner = (ViewPager) share.findViewById(R.id.vp_share_gg);
		// The banner has to have more than one page before a page is clicked.
		assertTrue(host.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 1, 5000));
		banner.findViewById(R.id.fragmentimage).performClick();
		// Any of activities 6001 to 6003 may sit behind the first banner page found.
		assertTrue(reach(FindExerciseDetail.class).getIntent().getStringExtra("ACTIVITY_ID").matches("600[123]"));
		back();

		ListView activities = list((PullToRefreshListView) share.findViewById(R.id.lv_share_exercise));
		assertTrue(host.waitFor(() -> rows(activities) > 0, 5000));
		// The share button sits in a freshly inflated row view. Its dialog lists choices, and the
		// first of them leads to FindSharePlay.
		activities.getAdapter().getView(rowWith(activities, "童心小画家"), null, activities).findViewById(R.id.bt_share).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		reach(FindSharePlay.class);
		type(R.id.et_content, "孩子第一次自己搭帐篷");
		click(R.id.title_right_tv);
		toast("分享成功");
		reach(FindShare.class);
		click(R.id.ll_share_play);
		PullToRefreshListView played = (PullToRefreshListView) share.findViewById(R.id.lv_playmain);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[孩子第一次自己搭帐篷]"), 5000));
		// Position 1 is the first share, because position 0 is the pull-to-refresh header.
		View first = list(played).getAdapter().getView(1, null, list(played));
		first.findViewById(R.id.bt_share_play).performClick();
		// the like shows once the list is pulled down again (a pull does nothing while one runs)
		assertTrue(host.screen(), host.waitFor(() -> {
			// Each poll pulls again, so a pull refused while an earlier one runs is simply
			// repeated on the next poll.
			played.triggerRefresh(Mode.PULL_FROM_START);
			return host.screen().contains("[1个人觉得很赞]");
		}, 5000));
		// the text-only share, in the row that showed the share with a picture, shows no picture
		ListView shares = list(played);
		View textOnly = shares.getAdapter().getView(rowWith(shares, "孩子第一次自己搭帐篷"),
				shares.getAdapter().getView(rowWith(shares, "带孩子去看了画展"), null, shares), shares);
		GridView pictures = (GridView) textOnly.findViewById(R.id.gridView_share);
		// A text-only share leaves the picture grid with no adapter or with an empty one.
		assertTrue(pictures.getAdapter() == null || pictures.getAdapter().getCount() == 0);

		// In FindShare the title button opens the user's own list of activities.
		click(R.id.title_right_tv);
		ListView mine = list((PullToRefreshListView) reach(FindMyList.class).findViewById(R.id.find_mylist));
		assertTrue(host.waitFor(() -> rows(mine) == 1, 5000));
		// Position 1, just past the header, is the only row, and it opens activity 6005.
		mine.performItemClick(null, 1, 0);
		assertEquals("6005", reach(FindExerciseDetail.class).getIntent().getStringExtra("ACTIVITY_ID"));
	}
}
