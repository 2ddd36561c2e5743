/*
 * Tests the search reached from the contacts' search bar. One friend's posts, made once for the
 * class, are found together with articles and activities. Each "more" link then opens a paged list
 * that grows on pull-up, ends with a toast, and opens rows on their own detail screens. The tall
 * screen set by Config lets both result sections show together in host.screen().
 */
package com.calnetor.education.allsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calnetor.education.AppCase;
import com.calnetor.education.R;
import com.calnetor.education.allsearch.activity.SearchAllActivity;
import com.calnetor.education.allsearch.activity.SearchDynamicAcitvity;
import com.calnetor.education.allsearch.activity.SearchResourceAcitvity;
import com.calnetor.education.find.CircleDetailActivity;
import com.calnetor.education.find.FindExerciseDetail;
import com.calnetor.education.my.MySaveDetail;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** A tall phone, so that both sections show at once. */
@Config(qualifiers = "h2000dp")
public class SearchAllTest extends AppCase {

	/** 陶家长, 魏家长's friend, posts six times about the children and forwards an article. */
	@BeforeClass
	public static void friendPosts() throws Exception {
		// Starts the server first, since call() needs it; as a BeforeClass step this runs once for
		// all tests in the class.
		server.StandInServer.start();
		// Six posts plus the forwarded article make seven matching rows, which load as a page of
		// five and then two more.
		for (int i = 1; i <= 6; i++) {
			call("13800000042", "/app/dynamic/senddynamic", "content", "孩子今天学会了第" + i + "首儿歌");
		}
		call("13800000042", "/app/dynamic/senddynamicarticle", "content", "推荐", "type", "1", "relay_id", "5003");
	}

	/** Searches everything from the contacts' search bar. */
	private SearchAllActivity search(String keyword) throws Exception {
		// Each search logs in, opens contacts and then the search screen before typing the
		// keyword.
		contacts(logIn("13800000041", "123456"));
		click(R.id.rl_search);
		SearchAllActivity search = reach(SearchAllActivity.class);
		type(R.id.et_search, keyword);
		click(R.id.bt_search);
		return search;
	}

	private static int rows(ListView list) {
		// Header rows that the pull-to-refresh list adds are not counted, and a list with no
		// adapter yet counts as zero rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	@Test
	public void aKeywordFindsPostsThenArticlesAndActivitiesAndNothingShowsTheKeyword() throws Exception {
		// An empty keyword only toasts, and the list is still left without an adapter.
		SearchAllActivity search = search("");
		toast("请输入搜索内容");
		assertEquals(null, ((ListView) search.findViewById(R.id.lv_all_search)).getAdapter());

		type(R.id.et_search, "孩子");
		click(R.id.bt_search);
		// (?s) lets .* cross line breaks in host.screen(); the bracketed texts must appear in this
		// order, posts with their more link before articles & activities with theirs.
		assertTrue(host.screen(), host.waitFor(() -> host.screen().matches(
				"(?s).*\\[朋友圈\\].*儿歌.*\\[查看更多朋友圈\\].*\\[文章&活动\\].*孩子.*\\[查看更多文章&活动\\].*"), 5000));

		type(R.id.et_search, "没有这个词");
		click(R.id.bt_search);
		// A keyword with no match shows the no-result view, with the keyword echoed on it.
		assertTrue(host.waitFor(() -> search.findViewById(R.id.ll_no_result).isShown(), 5000));
		assertTrue(host.screen(), host.screen().contains("[没有这个词]"));
	}

	@Test
	public void morePostsComeInPagesAndOpenByTheirType() throws Exception {
		search("孩子");
		assertTrue(host.waitFor(() -> host.screen().contains("[查看更多朋友圈]"), 5000));
		tap("查看更多朋友圈");
		PullToRefreshListView more = (PullToRefreshListView) reach(SearchDynamicAcitvity.class).findViewById(R.id.lv_search_dynamic);
		assertTrue(host.waitFor(() -> rows(more.getRefreshableView()) == 5, 5000));
		ListAdapter firstPage = more.getRefreshableView().getAdapter();
		// PULL_FROM_END asks for the next page: 5 plus the 2 left gives 7.
		more.triggerRefresh(Mode.PULL_FROM_END);
		assertTrue(host.waitFor(() -> rows(more.getRefreshableView()) == 7, 5000));
		// the next page is added to the rows shown, which stay where the user scrolled them
		assertSame(firstPage, more.getRefreshableView().getAdapter());
		// A third pull finds nothing more and only toasts.
		more.triggerRefresh(Mode.PULL_FROM_END);
		toast("没有更多了");

		tap("如何培养孩子的阅读习惯");
		// The forwarded article row opens the saved-article detail with its relay_id 5003 passed
		// as id.
		assertEquals("5003", reach(MySaveDetail.class).getIntent().getStringExtra("id"));
		back();
		tap("孩子今天学会了第1首儿歌");
		reach(CircleDetailActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[孩子今天学会了第1首儿歌]"), 5000));
	}

	@Test
	public void moreArticlesAndActivitiesComeInPagesAndOpenTheirScreens() throws Exception {
		search("孩子");
		assertTrue(host.waitFor(() -> host.screen().contains("[查看更多文章&活动]"), 5000));
		tap("查看更多文章&活动");
		PullToRefreshListView more = (PullToRefreshListView) reach(SearchResourceAcitvity.class).findViewById(R.id.lv_search_resource);
		assertTrue(host.waitFor(() -> rows(more.getRefreshableView()) == 5, 5000));
		more.triggerRefresh(Mode.PULL_FROM_END);
		// Articles and activities load as five and then three more, eight in all.
		assertTrue(host.waitFor(() -> rows(more.getRefreshableView()) == 8, 5000));
		more.triggerRefresh(Mode.PULL_FROM_END);
		toast("没有更多了");

		tap("别让孩子输在睡眠上");
		assertEquals("5004", reach(MySaveDetail.class).getIntent().getStringExtra("id"));
		back();
		tap("家长沙龙：孩子发脾气怎么办");
		// Activities open a different screen and pass their id under ACTIVITY_ID rather than id.
		assertEquals("6003", reach(FindExerciseDetail.class).getIntent().getStringExtra("ACTIVITY_ID"));
	}
}
