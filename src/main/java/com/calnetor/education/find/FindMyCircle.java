/*
 * Shows one user's feed of grouped posts with pull-to-refresh and cursor-based paging, under a
 * header with that user's cover, avatar and nickname. Each request goes through loadData to
 * getMyCircle, and MyCircleListBack either replaces or extends the shared list, depending on the
 * flag it carries. It also saves the last item id of the latest page as the cursor for the next
 * page. The fields isLoading, noMoreData and the list mode keep requests from overlapping. A
 * second path changes the cover: camera or gallery, then the system crop screen, then uploadCover.
 * A third path opens the compose screen, and returning from it reloads the feed. onCreate must
 * build the adapter and views before the first loadData, because loadData uses the footer and the
 * adapter.
 */
package com.calnetor.education.find;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.BVAdapter;
import com.calnetor.education.find.adapter.MyCircleAdapter;
import com.calnetor.education.model.Data1;
import com.calnetor.education.model.MyCircleData;
import com.calnetor.education.model.MyCircleModel;
import com.calnetor.education.model.MyCircleResponse;
import com.calnetor.education.model.UploadCoverResponse;
import com.calnetor.education.utils.Bimp;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.utils.UriUtils;
import com.calnetor.education.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.bottomview.view.BottomView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FindMyCircle extends BaseActivity {

	/**
	 * Request codes for the cover flow and the shared camera: TAKE_PICTURE is the camera,
	 * IMAGE_CODE is the gallery pick for a cover, and RESULT_REQUEST_CODE is the crop screen.
	 * onActivityResult tells them apart by these values.
	 */
	private final static int TAKE_PICTURE = 1, RESULT_REQUEST_CODE = 150,
			IMAGE_CODE = 100;

	/**
	 * Id of the user whose feed is shown. It is compared with the current user's id to choose the
	 * own-feed header and to show the message button. A refresh sends a request only when it is
	 * non-null.
	 */
	private String bid;
	private String hx_id;
	private int is_tree;
	private ImageView iv_mtoping;
	private ImageView siv_img;
	private TextView tv_friend_circle_nick_name;
	private ImageView iv_xjphoto;
	private ArrayList<String> menus;
	/**
	 * LOADMORE and REFRESH are flags for loadData and MyCircleListBack. SENDTEXT and SENDPICTURE
	 * are request codes for the compose screen, and any result for them reloads the feed.
	 */
	public static final int LOADMORE = 101, REFRESH = 102, SENDTEXT = 103,
			SENDPICTURE = 104, ChoickPICTURE = 105;

	/**
	 * Extra key read by FindFriendCircleSendStatus. It is set to 0 for a text-only post and to 1
	 * when a picture was taken.
	 */
	public static final String sendContentType = "SEND_CONTEXT_TYPE";
	/**
	 * File path of the last camera capture, set in photo(). It is read back in onActivityResult,
	 * because the camera result intent does not carry it.
	 */
	private String path = "";

	/**
	 * Output file of the crop screen, set in startPhotoZoom just before launch. saveAndUpload
	 * uploads this file.
	 */
	private String zoomPath;
	private BottomView bottomView;
	private ListView lv_menu_list;
	/**
	 * Holds 0 until the cover menu sets it, so a camera result counts as a new post unless a cover
	 * was asked for.
	 */
	private int photoPurpose;
	private ArrayList<String> coverMenus;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private PullToRefreshListView refreshabeListView;
	private Handler handler = new Handler();
	private ListView mListView;
	/**
	 * Accumulated post groups handed to the adapter. A REFRESH result clears it, and a LOADMORE
	 * result appends to it.
	 */
	private List<MyCircleData> list = new ArrayList<MyCircleData>();
	private MyCircleAdapter mMyCircleAdapter;
	private View footerView;
	/**
	 * Guards against a second request while one is in flight. loadData sets it, and every callback
	 * path of MyCircleListBack clears it again.
	 */
	private boolean isLoading = false;
	private ILoadingLayout loadingLayout;
	public static String pre_date = null;
	/**
	 * Flattened items of the most recent page only, not of the whole feed. It stays null until the
	 * first successful response. Its last id is the paging cursor.
	 */
	private List<Data1> listData;
	/**
	 * Set when a page comes back with no items; a REFRESH resets it.
	 */
	private boolean noMoreData = false;

	private TextView rightTv;

	private View footer;

	/**
	 * Points at the live activity from onCreate until onDestroy.
	 */
	private static FindMyCircle instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_my_circle);
		instance = this;
		bid = getIntent().getStringExtra("bid");
		hx_id = getIntent().getStringExtra("hx_id");
		is_tree = getIntent().getIntExtra("is_tree", 0);

		rightTv = (TextView) findViewById(R.id.title_right_tv);
		rightTv.setText("消息");
		// The message button stays visible only on the user's own feed. A null bid never equals
		// the user id, so it is hidden.
		if (!UserUtils.getUserId().equals(bid)) {
			rightTv.setVisibility(View.GONE);
		}
		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, CircleMessageActivity.class));
			}
		});
		// The adapter is created before initView, because getheadView calls setState on it, and
		// before loadData, which may read its getFyid.
		mMyCircleAdapter = new MyCircleAdapter(this);
		if (!TextUtils.isEmpty(bid)) {
			mMyCircleAdapter.setBid(bid);
		}
		// initView must run before loadData, because loadData's initPage writes into footerView.
		initView();
		initData();
		loadData(REFRESH);
		// The header and footer were already added in initView, before the adapter is attached
		// here.
		mListView.setAdapter(mMyCircleAdapter);
		mMyCircleAdapter.notifyDataSetChanged();
	}

	private void initView() {
		refreshabeListView = (PullToRefreshListView) findViewById(R.id.lv_main);
		// Only pulling from the top refreshes. The next page is requested by the last-item
		// listener below instead.
		refreshabeListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		LayoutInflater inflater = getLayoutInflater();
		mListView = refreshabeListView.getRefreshableView();
		mListView.addHeaderView(getheadView());
		mListView.setDividerHeight(0);
		mListView.setFocusable(false);
		footerView = inflater
				.inflate(R.layout.list_footerview, mListView, false);
		// The footer is not selectable. It is reused as the loading indicator, the end-of-list
		// message and the retry button.
		mListView.addFooterView(footerView, null, false);
		loadingLayout = refreshabeListView.getLoadingLayoutProxy(true, false);
		refreshabeListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pulls during a request are ignored. The PULL_FROM_END branch does
						// nothing, since the mode set above only allows pulling from the start.
						if (!isLoading) {
							isLoading = true;
							if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
								loadData(REFRESH);
							} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							}
						}
					}
				});
		refreshabeListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Reaching the bottom starts the next page unless paging has ended or a
						// request is in flight. In both of those cases the footer switches to the
						// end-of-list text instead.
						if (noMoreData || isLoading) {
							showNoMoreDataText();
							return;
						}
						loadData(LOADMORE);
						loadingLayout.setLastUpdatedLabel("正在加载");
					}
				});
	}

	/**
	 * Chooses the paging cursor. Before any response it asks the adapter's getFyid. After that it
	 * uses the last item id of the previous page: with page items ending at id "57", a LOADMORE
	 * sends "57". A REFRESH ignores the cursor and always sends "0".
	 */
	public void loadData(int flag) {
		String fyid = null;
		if (bid != null) {
			if (listData == null) {
				fyid = mMyCircleAdapter.getFyid();
			} else {
				// An empty previous page ends paging; a refresh still reloads from the start.
				if (listData.size() == 0) {
					if (flag == LOADMORE) {
						return;
					}
				} else {
					fyid = listData.get(listData.size() - 1).getId();
				}
			}
		}
		// Pulling is disabled while the request runs. Each MyCircleListBack callback restores
		// PULL_FROM_START.
		isLoading = true;
		refreshabeListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Puts the footer back into its loading state and drops any retry click handler left by an
		// earlier failure.
		initPage();
		if (flag == REFRESH) {
			// 下拉刷新
			noMoreData = false;
			if (null != bid) {
				mNetManger.getMyCircle(LoginUserProvider
						.getcurrentUserBean(mContext).getId(),
						LoginUserProvider.getcurrentUserBean(mContext)
								.getKey(), bid, "0", new MyCircleListBack(
								REFRESH));
			}
		} else if (flag == LOADMORE) {
			// 上拉加载更多
			loadMoreData(flag, fyid);
		}
	}

	public void initPage() {
		ProgressBar progressBar = (ProgressBar) footerView
				.findViewById(R.id.list_footview_progress);
		TextView textView = (TextView) footerView
				.findViewById(R.id.list_footview_text);
		textView.setText("正在加载");
		progressBar.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
		footerView.setOnClickListener(null);
	}

	/**
	 * Keeps the footer text visible and hides only the spinner. A retry handler set earlier stays
	 * attached.
	 */
	public void showNoMoreDataText() {
		TextView textView = (TextView) footerView
				.findViewById(R.id.list_footview_text);
		textView.setText("已经没有了");
		ProgressBar progressBar = (ProgressBar) footerView
				.findViewById(R.id.list_footview_progress);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * The item order is significant: the click handlers match menus by positions 0 to 2 and
	 * coverMenus by positions 0 to 1. The last entry of each list only dismisses the sheet.
	 */
	private void initData() {
		menus = new ArrayList<String>();
		menus.add("只发送文字");
		menus.add("拍照");
		menus.add("从手机相册选择");
		menus.add("取消");
		coverMenus = new ArrayList<String>();
		coverMenus.add("拍照");
		coverMenus.add("从手机相册选择");
		coverMenus.add("取消");
	}

	/**
	 * Passes the flag on so the callback appends instead of clearing.
	 */
	private void loadMoreData(int flag, String fyid) {
		mNetManger.getMyCircle(LoginUserProvider.getcurrentUserBean(mContext)
				.getId(), LoginUserProvider.getcurrentUserBean(mContext)
				.getKey(), bid, fyid, new MyCircleListBack(flag));
	}

	/**
	 * Carries the request flag so onSuccess knows whether the page replaces the list or extends
	 * it.
	 */
	private class MyCircleListBack extends
			BaseJsonHandler<MyCircleResponse> {
		private int requestCode;

		public MyCircleListBack(int requestCode) {
			super();
			this.requestCode = requestCode;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, MyCircleResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// A code of 99 from a rejected response starts RemoteLoginUtil's handling.
			if (checkResponse(response)) {
				MyCircleModel data = response.getData();
				// A page is used only when cover and data are both present. Otherwise the list is
				// left as it was.
				if (data != null && data.getCover() != null
						&& data.getData() != null) {
					// Flattens the groups into one item list. For example, groups holding 3 and 0
					// items give a size of 3, and the cursor becomes the third item of the first
					// group.
					listData = new ArrayList<Data1>();
					for (int i = 0; i < data.getData().size(); i++) {
						for (int y = 0; y < data.getData().get(i).getData()
								.size(); y++) {
							listData.add(data.getData().get(i).getData()
									.get(y));
						}
					}
					// An empty page ends paging and shows the end-of-list text. A later REFRESH is
					// needed to resume.
					if (listData.size() == 0) {
						noMoreData = true;
						showNoMoreDataText();
					}
					// A refresh replaces the shown groups, while a load-more adds the new groups
					// after the old ones.
					if (requestCode == REFRESH) {
						list.clear();
					}
					for (MyCircleData mcd : data.getData()) {
						list.add(mcd);
					}
					setData(data);
				}
				refreshabeListView.onRefreshComplete();
			} else {
				if (response.getCode() == 99) {
					new RemoteLoginUtil().remoteLoginToDo(FindMyCircle.this);
				}
			}
			// The guard and the pull mode are reset whether or not checkResponse accepted the
			// response.
			isLoading = false;
			refreshabeListView
					.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		}

		@Override
		protected MyCircleResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, MyCircleResponse.class);
		}

		@Override
		public void onFinish() {
			// Repeats the reset, so pulling works again whichever result callback ran before it.
			super.onFinish();
			refreshabeListView.onRefreshComplete();
			isLoading = false;
			refreshabeListView
					.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		}

		/**
		 * On a failed request the footer becomes a retry button. Tapping it calls
		 * loadData(LOADMORE), which uses the cursor of the last successful page, even when the
		 * failed request was a refresh.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				MyCircleResponse errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData,
					errorResponse);
			refreshabeListView.onRefreshComplete();
			final ProgressBar progressBar = (ProgressBar) footerView
					.findViewById(R.id.list_footview_progress);
			final TextView textView = (TextView) footerView
					.findViewById(R.id.list_footview_text);
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("加载失败，点击重写加载");

			footerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadData(LOADMORE);
				}
			});
			isLoading = false;
			refreshabeListView
					.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		}

	}

	/**
	 * Fills the header from the response and gives the adapter the whole accumulated list. With
	 * more than 5 groups it jumps to the end, so for 8 groups it selects position 7.
	 */
	private void setData(MyCircleModel data) {
		mImageLoader.displayImage(data.getCover(), iv_mtoping);
		mImageLoader.displayImage(data.getAvatar(), siv_img);
		tv_friend_circle_nick_name.setText(data.getNickname());
		mMyCircleAdapter.setData(list);
		if (list.size() > 5) {
			mListView.setSelection(list.size() - 1);
		}
		isLoading = false;
		mMyCircleAdapter.notifyDataSetChanged();
	}

	/**
	 * The own-feed layout adds the camera button and sets the adapter state to true. Another
	 * user's feed uses the plain layout with state false. Both layouts must contain alert_msg,
	 * siv_img, iv_mtopimg and tv_friend_circle_nick_name, or the lookups below return null.
	 */
	private View getheadView() {
		View view = null;
		if (LoginUserProvider.getcurrentUserBean(mContext).getId()
				.equals(bid)) {
			view = LayoutInflater.from(this).inflate(
					R.layout.friend_activity_xc_header, null);
			iv_xjphoto = (ImageView) view.findViewById(R.id.iv_xjphoto);
			mMyCircleAdapter.setState(true);
		} else {
			view = LayoutInflater.from(this).inflate(
					R.layout.friends_circle_head, null);
			mMyCircleAdapter.setState(false);
		}
		view.findViewById(R.id.alert_msg).setVisibility(View.GONE);
		siv_img = (ImageView) view.findViewById(R.id.siv_img);
		iv_mtoping = (ImageView) view.findViewById(R.id.iv_mtopimg);
		// Tapping the cover opens the cover menu in both layouts.
		iv_mtoping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCoverMenu(iv_mtoping);
			}
		});
		tv_friend_circle_nick_name = (TextView) view
				.findViewById(R.id.tv_friend_circle_nick_name);
		// The avatar opens the detail screen, passing on the ids from this screen's intent, but
		// only when bid is set.
		siv_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FindMyCircle.this,
						FindRecommendConsultorDetail.class);
				if (bid != null) {
					intent.putExtra("bid", bid);
					intent.putExtra("isBlck", true);
					intent.putExtra("is_tree", is_tree);
					intent.putExtra("hx_id", hx_id);
					startActivity(intent);
				}

			}
		});
		// iv_xjphoto is found only in the own-feed layout, so only the own feed gets the compose
		// menu.
		if (iv_xjphoto != null) {
			iv_xjphoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A new bottom sheet and adapter are built on every tap, and the bottomView
					// field is overwritten each time.
					bottomView = new BottomView(FindMyCircle.this,
							R.style.BottomViewTheme_Defalut,
							R.layout.bottom_view);
					bottomView.setAnimation(R.style.BottomToTopAnim);
					bottomView.showBottomView(true);
					lv_menu_list = (ListView) bottomView.getView().findViewById(
							R.id.lv_list);
					BVAdapter mBvAdapter = new BVAdapter(FindMyCircle.this,
							menus);
					lv_menu_list.setAdapter(mBvAdapter);
					lv_menu_list
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									bottomView.dismissBottomView();
									if (position == 0) {// 表示发文字
										Intent intent = new Intent(mContext,
												FindFriendCircleSendStatus.class);
										intent.putExtra(sendContentType, 0);
										startActivityForResult(intent,
												FindMyCircle.SENDTEXT);
									} else if (position == 1) {// 表示拍照
										// photoPurpose tells onActivityResult what the photo is
										// for: 0 means a new post, 1 means a cover that goes to
										// cropping.
										photoPurpose = 0;
										photo();
									} else if (position == 2) {// 从手机相册选择
										// Posts from the gallery go through TestPicActivity. Its
										// SENDPICTURE result later reloads the feed.
										Intent intent = new Intent(
												FindMyCircle.this,
												TestPicActivity.class);
										startActivityForResult(intent,
												FindMyCircle.SENDPICTURE);
									}
								}
							});
				}
			});
		}

		return view;
	}

	/**
	 * Launches the camera with an output file in the external storage root, named by the current
	 * millisecond count, for example "12345.jpg". The path is stored first, because
	 * onActivityResult reads the image from it.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 定义文件存储路径
		File out = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), String.valueOf(System.currentTimeMillis())
				.concat(".jpg"));
		path = out.getPath();// 获取文件的绝对路径
		Uri uri = Uri.fromFile(out);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The TAKE_PICTURE handling sits in this branch because a capture written to EXTRA_OUTPUT
		// can come back with a null or an empty Intent, so every camera result comes here. The
		// image is then read from the path field saved in photo(), not from data.
		if (data == null || !(resultCode == Activity.RESULT_OK) || requestCode == TAKE_PICTURE) {
			if (requestCode == 5) {
				loadData(REFRESH);
			} else if (requestCode == TAKE_PICTURE) {
				// A cover photo goes to cropping only on RESULT_OK, so a cancelled capture leaves
				// the cover unchanged.
				if (photoPurpose == 1) {// 表示拍照换成背景图
					if (resultCode == Activity.RESULT_OK) {
						startPhotoZoom(Uri.fromFile(new File(path)));
					}
				} else if (photoPurpose == 0) {
					// A path is added only while Bimp.drr holds fewer than 9 entries, so it never
					// grows past 9 here.
					if (Bimp.drr.size() < 9 && resultCode == Activity.RESULT_OK) {
						// The captured path goes into Bimp.drr before the compose screen opens in
						// picture mode.
						Bimp.drr.add(path);
						Intent it = new Intent(FindMyCircle.this,
								FindFriendCircleSendStatus.class);
						it.putExtra(sendContentType, 1);
						Log.i("msg","相册选择了吗？");
						startActivityForResult(it, FindMyCircle.SENDPICTURE);
					}
				}
			}
		} else {
			if (requestCode != TAKE_PICTURE || photoPurpose != 1) {
				if (requestCode == IMAGE_CODE) {
					// 本地相册
					String path = UriUtils.getPath(FindMyCircle.this, data.getData());
					Uri uri = Uri.fromFile(new File(path));
					startPhotoZoom(uri);
				} else if (requestCode == RESULT_REQUEST_CODE) {
					// The result of the crop screen triggers the upload of the file at zoomPath.
					saveAndUpload(data);
				}
			}
		}

		// After returning from the compose screen the feed reloads whatever resultCode came back,
		// unless a request is already running.
		if (requestCode == SENDTEXT) {// 发送返回后刷新数据
			if (isLoading) {
				return;
			}
			isLoading = true;
			loadData(REFRESH);
		}
		if (requestCode == SENDPICTURE) {// 同上
			if (isLoading) {
				return;
			}
			isLoading = true;
			loadData(REFRESH);
		}
		// Request code for a child screen; its result reloads the feed in the same way.
		if (requestCode == DELL_DYNAMIC) {
			if (!isLoading) {
				isLoading = true;
				loadData(REFRESH);
			}
		}
	}

	public static final int DELL_DYNAMIC = 166;

	/**
	 * Posts the adapter update onto the UI thread, so callers on other threads can use it.
	 */
	public synchronized void refresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMyCircleAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Opens the system crop screen with a 1:1 aspect and a 320 by 400 output size. It writes to a
	 * file under the app's external files directory, named by the millisecond count. zoomPath is
	 * set before the launch so the RESULT_REQUEST_CODE branch can upload it.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 400);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);
		File out = new File(getExternalFilesDir(null).getAbsolutePath(),
				String.valueOf(System.currentTimeMillis()).concat(".jpg"));
		Uri imageUri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		zoomPath = out.getAbsolutePath();
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	public void saveAndUpload(Intent data) {
		// The upload reads the cropped image from zoomPath, not from the result intent.
		mNetManger.uploadCover(zoomPath, new CoverUploadBack());
	}

	/**
	 * After a successful upload it shows the cover URL returned by the server and toasts the
	 * server's message.
	 */
	private class CoverUploadBack extends BaseJsonHandler<UploadCoverResponse> {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UploadCoverResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (checkResponse(response)) {
				imageLoader.displayImage(response.getData().getCover(),
						iv_mtoping);
				Toast.makeText(FindMyCircle.this, response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected UploadCoverResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, UploadCoverResponse.class);
		}
	}

	public void showCoverMenu(View view) {
		bottomView = new BottomView(FindMyCircle.this,
				R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(true);
		lv_menu_list = (ListView) bottomView.getView().findViewById(
				R.id.lv_list);
		BVAdapter mBvAdapter = new BVAdapter(FindMyCircle.this, coverMenus);
		lv_menu_list.setAdapter(mBvAdapter);
		lv_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bottomView.dismissBottomView();
				if (position == 0) {// 表示拍照
					photoPurpose = 1;
					photo();
				} else if (position == 1) {// 从手机相册选择
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, IMAGE_CODE);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it no longer holds the destroyed activity.
		instance = null;
	}

	public void delecteDynamic() {
	}
}
