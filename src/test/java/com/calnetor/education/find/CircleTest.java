/*
 * Robolectric tests for the friends' circle in the find tab: the paged feed, likes, comments,
 * deleting, posts with text, album photos and forwarded articles, cover changes, a user's own
 * album by day, and the news of likes and comments. Most tests first seed the server with call or
 * newPost as other accounts, then log in and check what the screens show. Helpers open the feed
 * (feed), unwrap its pull-to-refresh ListView and header-wrapped adapter (list, adapter), flatten
 * post texts into a "|"-joined string (texts), imitate scrolling (scrollToEnd) and lay the list
 * out so rows exist as child views (row). PhonePictures answers media queries with picture files,
 * and host.external/host.reply answer the camera, gallery and crop intents as outside apps would.
 */
package com.calnetor.education.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnetor.education.AppCase;
import com.calnetor.education.DeviceStore;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.find.adapter.FindFriendCircleAdapter;
import com.calnetor.education.find.adapter.MyCircleAdapter;
import com.calnetor.education.find.adapter.MyCircleItemAdapter;
import com.calnetor.education.model.Data1;
import com.calnetor.education.view.HackyViewPager;
import com.calnetor.education.view.ImagePager1Activity;
import com.calnetor.education.my.MySaveDetail;
import com.calnetor.education.view.LargeImageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CircleTest extends AppCase {

	/** The friends' circle, from the find tab. */
	private FindFriendCircle feed(MainActivity main) {
		click(R.id.btn_find);
		click(R.id.re_friends);
		return reach(FindFriendCircle.class);
	}

	/**
	 * The feed list sits inside a PullToRefreshListView; getRefreshableView gives the inner
	 * ListView, whose adapter carries headers.
	 */
	private static ListView list(FindFriendCircle feed) {
		return ((PullToRefreshListView) feed.findViewById(R.id.lv_main)).getRefreshableView();
	}

	/** The posts' texts in the feed, newest first. */
	private static String texts(ListView list) {
		// An empty feed gives "". A post with empty content adds an empty piece, which is why the
		// recycled-rows test expects two bars in a row.
		String texts = "";
		FindFriendCircleAdapter adapter = adapter(list);
		for (int i = 0; i < adapter.getCount(); i++) {
			texts += (i == 0 ? "" : "|") + adapter.getItem(i).getDynamic_content();
		}
		return texts;
	}

	private static FindFriendCircleAdapter adapter(ListView list) {
		// The list header makes the adapter a HeaderViewListAdapter. The wrapped
		// FindFriendCircleAdapter holds only posts, with positions starting at 0.
		return (FindFriendCircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Scrolls the list to its end, as the user does, so that the next page loads. */
	private static void scrollToEnd(ListView list) {
		// Robolectric does not scroll by itself, so the list's own scroll listener is called as a
		// real scroll would call it.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		int total = list.getAdapter().getCount();
		// Reports the last two items as visible. For 7 items that is first 5, count 2, total 7;
		// Math.max keeps first at 0 when there are fewer than two items.
		scroll.onScroll(list, Math.max(0, total - 2), 2, total);
		// A scroll ends with an idle state change after the position report, so both calls are
		// made in this order.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private View row(ListView list, int position) {
		// Only a measured, laid-out list has child views; the 4000 height leaves room for many
		// rows.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, 4000);
		// Child index = position + headers - first visible. Position 1 with one header and first
		// visible 0 gives child 2.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void feedShowsOwnAndFriendsPostsInPagesWithLikesCommentsAndDeleting() throws Exception {
		// Five posts by a friend, one by a stranger, and the user's own post last, so the own post
		// is the newest.
		for (int i = 1; i <= 5; i++) {
			call("13800000022", "/app/dynamic/senddynamic", "content", "第" + i + "条");
		}
		call("13800000023", "/app/dynamic/senddynamic", "content", "陌生人的动态");
		call("13800000021", "/app/dynamic/senddynamic", "content", "我的第一条");
		MainActivity main = logIn("13800000021", "123456");
		FindFriendCircle feed = feed(main);
		ListView list = list(feed);
		// The first page holds five posts, newest first; the stranger's post is absent.
		assertTrue(host.waitFor(() -> texts(list).equals("我的第一条|第5条|第4条|第3条|第2条"), 5000));
		scrollToEnd(list);
		// Scrolling to the end loads the next page, which ends with the oldest friend post.
		assertTrue(texts(list), host.waitFor(() -> texts(list).endsWith("|第2条|第1条"), 5000));
		// Lets the second page settle before the next scroll, so that scroll reaches the list's
		// true end.
		host.runFor(200);
		scrollToEnd(list);
		TextView footer = (TextView) feed.findViewById(R.id.list_footview_text);
		// When nothing is left, the footer shows its end text.
		assertTrue(host.waitFor(() -> "已经没有了".equals(footer.getText().toString()), 5000));
		assertTrue(host.screen(), host.screen().contains("[刚刚]"));

		// only one's own posts can be deleted
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.msg_delete).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.msg_delete).getVisibility());

		// the menu button tapped again while the like is on its way: the like still lands
		View more = row(list, 1).findViewById(R.id.iv_dianzan_pop);
		more.performClick();
		popup().getContentView().findViewById(R.id.ll_dianzan).performClick();
		more.performClick();
		toast("点赞成功");
		// The like label row appears on that post, with the liker's name.
		assertTrue(host.waitFor(() -> ((TextView) row(list, 1).findViewById(R.id.tv_praise_label)).isShown(), 5000));
		assertTrue(host.screen(), host.screen().contains("[林家长]"));

		// Another tap on the menu button may close a popup that is still open, so if none is
		// showing, one more tap opens it.
		row(list, 1).findViewById(R.id.iv_dianzan_pop).performClick();
		if (!popup().isShowing()) {
			row(list, 1).findViewById(R.id.iv_dianzan_pop).performClick();
		}
		popup().getContentView().findViewById(R.id.ll_comment).performClick();
		// After the comment choice, the newest popup is the comment input.
		View input = popup().getContentView();
		((TextView) input.findViewById(R.id.photo_face_image)).setText("写得好");
		input.findViewById(R.id.btn_send_text).performClick();
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[写得好]"), 5000));

		// Deleting the own newest post leaves the friend's latest post first.
		row(list, 0).findViewById(R.id.msg_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> texts(list).startsWith("第5条|"), 5000));
	}

	/** The phone's pictures: two in its camera folder. */
	public static class PhonePictures extends DeviceStore {
		/**
		 * Static so that the provider instance Robolectric builds reads the files the test sets
		 * before building it. Both slots are null until a test fills them.
		 */
		static File[] pictures = new File[2];


		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA });
			for (File picture : pictures) {
				cursor.addRow(new Object[] { "1", "Camera", picture.getPath() });
			}
			return cursor;
		}
	}

	private static File picture() throws Exception {
		// Each call makes a new temp file with the bytes of the app's default avatar drawable, so
		// all pictures are the same size.
		File file = File.createTempFile("photo", ".png");
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.default_avatar)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	private void postMenu(int item) {
		// The title's right button opens a dialog listing ways to post; this test uses item 0 for
		// text and item 2 for the album.
		click(R.id.title_right_tv);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
		menu.performItemClick(null, item, 0);
	}

	@Test
	public void postingTextAlbumPhotosAndAForwardedArticle() throws Exception {
		// The pictures must be set before the provider is built for the "media" authority.
		PhonePictures.pictures = new File[] { picture(), picture() };
		Robolectric.buildContentProvider(PhonePictures.class).create("media");
		MainActivity main = logIn("13800000023", "123456");
		FindFriendCircle feed = feed(main);
		ListView list = list(feed);
		// Gives the feed time to load before the menu is used.
		host.runFor(300);
		postMenu(0);
		reach(FindFriendCircleSendStatus.class);
		type(R.id.et_content, "今天去了海边");
		click(R.id.title_right_tv);
		toast("发表成功");
		assertTrue(host.waitFor(() -> texts(list).startsWith("今天去了海边"), 5000));

		postMenu(2);
		// Goes from the album bucket to its image grid, ticks both images through their isselected
		// views, then confirms with bt.
		GridView buckets = (GridView) reach(TestPicActivity.class).findViewById(R.id.gridview);
		buckets.performItemClick(null, 0, 0);
		ImageGridActivity grid = reach(ImageGridActivity.class);
		GridView images = (GridView) grid.findViewById(R.id.gridview);
		for (int i = 0; i < 2; i++) {
			images.getAdapter().getView(i, null, images).findViewById(R.id.isselected).performClick();
		}
		click(R.id.bt);
		FindFriendCircleSendStatus send = reach(FindFriendCircleSendStatus.class);
		GridView chosen = (GridView) send.findViewById(R.id.gv_images);
		// The chosen grid holds one add cell after the pictures, so two pictures give 3.
		assertEquals("two pictures and the add cell", 3, chosen.getAdapter().getCount());
		chosen.performItemClick(null, 0, 0);
		reach(LargeImageActivity.class).findViewById(R.id.delete).performClick();
		// After the delete in the large view, the back press returns to the send screen, which now
		// shows one picture and the add cell.
		host.top().onBackPressed();
		reach(FindFriendCircleSendStatus.class);
		assertEquals(2, chosen.getAdapter().getCount());
		type(R.id.et_content, "两张照片删了一张");
		click(R.id.title_right_tv);
		toast("发表成功");
		assertTrue(host.waitFor(() -> texts(list).startsWith("两张照片删了一张"), 5000));
		// The post's first image URL must point to the server's uploads.
		String image = adapter(list).getItem(0).getImage().get(0);
		assertTrue(image, image.startsWith("http://www.edu-app.example/uploads/"));
		HttpURLConnection fetched = (HttpURLConnection) new URL(image).openConnection();
		// The first picture was deleted, so the upload is pictures[1]. Since both files have the
		// same bytes, equal length shows the whole file arrived.
		assertEquals(PhonePictures.pictures[1].length(), fetched.getInputStream().readAllBytes().length);

		back();
		// Opens article 5002 directly by id to forward it.
		host.start(new Intent(RuntimeEnvironment.getApplication(), MySaveDetail.class).putExtra("id", "5002"));
		assertTrue(host.waitFor(() -> host.screen().contains("[秋季运动会通知]"), 5000));
		click(R.id.article_menu);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_to_circle).performClick();
		reach(FindFriendCircleSendStatus.class);
		assertTrue(host.screen().contains("[秋季运动会通知]"));
		click(R.id.title_right_tv);
		toast("转发成功");
		reach(MySaveDetail.class);
		back();
		feed = feed(reach(MainActivity.class));
		ListView again = list(feed);
		// A forwarded article's title is stored in dynamic_title, not in the post text.
		assertTrue(host.waitFor(() -> adapter(again).getCount() > 0 && "秋季运动会通知".equals(adapter(again).getItem(0).getDynamic_title()), 5000));
		row(again, 0).findViewById(R.id.ll_activity_layout).performClick();
		assertEquals("5002", reach(MySaveDetail.class).getIntent().getStringExtra("id"));
		back();

		// a new cover: a picture from the album, cropped by the phone's crop screen
		click(R.id.iv_mtopimg);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 1, 0);
		assertEquals(Intent.ACTION_GET_CONTENT, host.external().getAction());
		// The gallery's answer carries the picked file's uri, which leads to a crop intent.
		host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		Intent crop = host.external();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop app writes its result into the file given as EXTRA_OUTPUT, so the test puts a
		// picture there before answering OK.
		Files.copy(picture().toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		host.reply(Activity.RESULT_OK, new Intent());
		toast("操作成功");
		assertEquals(View.GONE, feed.findViewById(R.id.alert_msg).getVisibility());

		// the own album, by day: a picture opens the viewer, a text the detail
		click(R.id.siv_img);
		FindMyCircle album = reach(FindMyCircle.class);
		ListView days = ((PullToRefreshListView) album.findViewById(R.id.lv_main)).getRefreshableView();
		MyCircleAdapter byDay = (MyCircleAdapter) ((HeaderViewListAdapter) days.getAdapter()).getWrappedAdapter();
		assertTrue(host.waitFor(() -> byDay.getCount() > 0, 5000));
		assertTrue(host.screen(), host.screen().contains("[今天]"));
		// Today's row holds an inner list of that day's posts.
		ListView today = (ListView) byDay.getView(0, null, days).findViewById(R.id.lv_my_circle_item);
		java.util.List<Data1> items = byDay.getItem(0).getData();
		// Finds the two posts by their content; -1 stays if one is missing.
		int picture = -1;
		int text = -1;
		for (int i = 0; i < items.size(); i++) {
			picture = "两张照片删了一张".equals(items.get(i).getDynamic_content()) ? i : picture;
			text = "今天去了海边".equals(items.get(i).getDynamic_content()) ? i : text;
		}
		// the picture and the text, each in the row that showed the forwarded article's card, show themselves
		MyCircleItemAdapter inner = (MyCircleItemAdapter) today.getAdapter();
		// The first post with content_type "3" is the forwarded article. The loop runs past the
		// list's end if there is none.
		int article = 0;
		while (!"3".equals(items.get(article).getContent_type())) {
			article++;
		}
		// Passing the article row's view as convertView makes the adapter rebind a used view,
		// which must reset the visibilities that the card set.
		View shown = inner.getView(picture, inner.getView(article, null, today), today);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_layout).getVisibility());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.rl_my_circle_itme).getVisibility());
		shown = inner.getView(text, inner.getView(article, null, today), today);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_layout).getVisibility());
		assertEquals(View.GONE, shown.findViewById(R.id.ll_activity_layout).getVisibility());
		today.performItemClick(null, picture, 0);
		ImagePager1Activity viewer = reach(ImagePager1Activity.class);
		// The viewer's first URL is the uploaded image.
		assertEquals(image, viewer.getIntent().getStringArrayExtra("image_urls")[0]);
		click(R.id.rl_show_photo_dianzan);
		toast("点赞成功");
		back();
		today.performItemClick(null, text, 0);
		assertTrue(host.screen(), reach(CircleDetailActivity.class) != null
				&& host.waitFor(() -> host.screen().contains("[今天去了海边]"), 5000));
	}

	/** Rows that the feed binds again for another post show that post only. */
	@Test
	public void recycledFeedRowsShowOnlyTheirOwnCardAndComments() throws Exception {
		// Two forwards, the first with words and the second without, then a post with one own
		// comment and one from another user.
		call("13800000008", "/app/dynamic/senddynamicarticle", "type", "1", "relay_id", "5001", "content", "推荐大家看看");
		call("13800000008", "/app/dynamic/senddynamicarticle", "type", "1", "relay_id", "5002");
		String id = newPost("13800000008", "周末的手工课");
		call("13800000008", "/app/dynamic/addcomment", "dynamic_id", id, "content", "我自己的评论", "reply_id", "0", "reply_uid", "0");
		call("13800000009", "/app/dynamic/addcomment", "dynamic_id", id, "content", "别人的评论", "reply_id", "0", "reply_uid", "0");
		ListView list = list(feed(logIn("13800000008", "123456")));
		// Newest first: the post, the wordless forward (empty piece), then the forward with words.
		assertTrue(texts(list), host.waitFor(() -> texts(list).startsWith("周末的手工课||推荐大家看看"), 5000));

		// the article card without words, in the row that showed the card with words, shows no words
		FindFriendCircleAdapter posts = adapter(list);
		// Row 1 is bound into the view built for row 2, which had words.
		View card = posts.getView(1, posts.getView(2, null, list), list);
		assertEquals(View.GONE, card.findViewById(R.id.text_content1).getVisibility());

		// the own comment, in the row that showed the other user's, opens no reply to that user
		ListView comments = (ListView) row(list, 0).findViewById(R.id.lv_no_scroll_view);
		// The own comment is bound into the view built for the other user's comment.
		View own = comments.getAdapter().getView(0, comments.getAdapter().getView(1, null, comments), comments);
		PopupWindow before = popup();
		own.performClick();
		// No new popup means no reply was opened.
		assertEquals(before, popup());
	}

	@Test
	public void aPictureOpensAtItsOwnPageAndALikesWithoutThePostsDetail() throws Exception {
		call("13800000029", "/app/dynamic/senddynamic", "content", "两张运动会照片",
				"img1", "http://www.edu-app.example/uploads/sports1.png", "img2", "http://www.edu-app.example/uploads/sports2.png");
		MainActivity main = logIn("13800000028", "123456");
		ListView list = list(feed(main));
		assertTrue(host.waitFor(() -> adapter(list).getCount() > 0 && texts(list).startsWith("两张运动会照片"), 5000));
		// Tapping the poster's avatar opens that user's album.
		row(list, 0).findViewById(R.id.iv_friends_list_head_image).performClick();
		FindMyCircle album = reach(FindMyCircle.class);
		ListView days = ((PullToRefreshListView) album.findViewById(R.id.lv_main)).getRefreshableView();
		MyCircleAdapter byDay = (MyCircleAdapter) ((HeaderViewListAdapter) days.getAdapter()).getWrappedAdapter();
		assertTrue(host.waitFor(() -> byDay.getCount() > 0, 5000));
		ListView today = (ListView) byDay.getView(0, null, days).findViewById(R.id.lv_my_circle_item);
		GridView pictures = (GridView) today.getAdapter().getView(0, null, today).findViewById(R.id.gridView1);

		// the second picture opens the viewer on the second picture
		pictures.performItemClick(null, 1, 0);
		ImagePager1Activity viewer = reach(ImagePager1Activity.class);
		// Item 1 of the grid opens the viewer on page 1.
		assertEquals(1, ((HackyViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
		// The viewer's id extra is the post id, used later to read the like count.
		String id = viewer.getIntent().getStringExtra("id");
		settle();
		back();

		// the friend stops showing the circle to this user: the post's detail is refused, and a like still lands
		call("13800000029", "/app/setting/adddynamicauth", "type", "my", "ids", "1028");
		reach(FindMyCircle.class);
		pictures.performItemClick(null, 0, 0);
		reach(ImagePager1Activity.class);
		settle();
		click(R.id.rl_show_photo_dianzan);
		toast("点赞成功");
		call("13800000029", "/app/setting/deldynamicauth", "type", "my", "ids", "1028");
		// call returns the answer as a map, so the count can be read from it; one like shows the
		// like landed.
		assertEquals("1", ((java.util.Map<?, ?>) call("13800000029", "/app/dynamic/dynamicdetail", "dynamic_id", id)).get("praise_num"));
	}

	/** Answers the camera as a camera app that was given a file does: the photo goes into that file and the answer carries an empty Intent. */
	private void takePhoto() throws Exception {
		// The camera intent is the latest external one, and its EXTRA_OUTPUT gives the file to
		// write.
		Intent camera = host.external();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output folder may not exist yet, and Files.copy needs it.
		out.getParentFile().mkdirs();
		Files.copy(picture().toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		host.reply(Activity.RESULT_OK, new Intent());
	}

	@Test
	public void photosTakenInTheOwnAlbumBecomeTheCoverAndAPost() throws Exception {
		MainActivity main = logIn("13800000023", "123456");
		feed(main);
		click(R.id.siv_img);
		FindMyCircle album = reach(FindMyCircle.class);

		// the cover: the camera is cancelled, so nothing is cropped; then a photo is cropped and uploaded
		click(R.id.iv_mtopimg);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		// Item 0 of the cover dialog starts the camera.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.external().getAction());
		host.reply(Activity.RESULT_CANCELED, null);
		// After a cancelled camera no crop intent follows.
		assertEquals(null, host.external());
		click(R.id.iv_mtopimg);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		takePhoto();
		Intent crop = host.external();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Files.copy(picture().toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		host.reply(Activity.RESULT_OK, new Intent());
		toast("操作成功");

		// a post with a photo
		click(R.id.iv_xjphoto);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 1, 0);
		takePhoto();
		FindFriendCircleSendStatus send = reach(FindFriendCircleSendStatus.class);
		// One photo plus the add cell.
		assertEquals("the photo and the add cell", 2, ((GridView) send.findViewById(R.id.gv_images)).getAdapter().getCount());
		type(R.id.et_content, "刚拍的照片");
		click(R.id.title_right_tv);
		toast("发表成功");
		// Posting returns to the same album instance, which then shows the new post under today.
		assertEquals(album, reach(FindMyCircle.class));
		ListView days = ((PullToRefreshListView) album.findViewById(R.id.lv_main)).getRefreshableView();
		MyCircleAdapter byDay = (MyCircleAdapter) ((HeaderViewListAdapter) days.getAdapter()).getWrappedAdapter();
		assertTrue(host.waitFor(() -> byDay.getCount() > 0 && byDay.getItem(0).getData().stream()
				.anyMatch(post -> "刚拍的照片".equals(post.getDynamic_content())), 5000));
	}

	@Test
	public void newsOpensTheMessagesAndThePostsDetail() throws Exception {
		// The post exists before login; the like and comment come after it, from another account,
		// and make two new messages.
		String id = newPost("13800000021", "周末去公园");
		MainActivity main = logIn("13800000021", "123456");
		call("13800000022", "/app/dynamic/addpraise", "dynamic_id", id);
		call("13800000022", "/app/dynamic/addcomment", "dynamic_id", id, "content", "好可爱", "reply_id", "0", "reply_uid", "0");
		FindFriendCircle circle = feed(main);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[2条新的消息]"), 5000));
		click(R.id.new_msg_parent);
		CircleMessageActivity messages = reach(CircleMessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_msg_list);
		// The adapter can be null until the messages load.
		assertTrue(host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
		assertTrue(host.screen(), host.screen().contains("[郭家长] [好可爱]"));

		list.performItemClick(null, 0, 0);
		CircleDetailActivity detail = reach(CircleDetailActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[周末去公园]") && host.screen().contains("[好可爱]"), 5000));
		click(R.id.iv_dianzan_pop);
		popup().getContentView().findViewById(R.id.ll_dianzan).performClick();
		toast("点赞成功");
		// The same toggle as in the feed test: one more tap if the popup is closed.
		click(R.id.iv_dianzan_pop);
		if (!popup().isShowing()) {
			click(R.id.iv_dianzan_pop);
		}
		popup().getContentView().findViewById(R.id.ll_comment).performClick();
		View input = popup().getContentView();
		((TextView) input.findViewById(R.id.photo_face_image)).setText("谢谢");
		input.findViewById(R.id.btn_send_text).performClick();
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[谢谢]"), 5000));
		ListView comments = (ListView) detail.findViewById(R.id.lv_no_scroll_view);
		// Laid out so that comment rows exist as children. Child 1 is the new comment, after the
		// first one.
		comments.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
		comments.layout(0, 0, 480, 2000);
		menu(comments.getChildAt(1), "删除");
		assertTrue(host.screen(), host.waitFor(() -> !host.screen().contains("[谢谢]"), 5000));

		click(R.id.msg_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		reach(CircleMessageActivity.class);
		click(R.id.title_right_tv);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 0, 5000));
		back();
		assertEquals(circle, reach(FindFriendCircle.class));
		// Back on the same circle, the news row is hidden once the messages are cleared.
		assertEquals(View.GONE, circle.findViewById(R.id.new_msg_parent).getVisibility());
	}
}
