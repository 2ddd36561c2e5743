/*
 * Shows the image URLs passed in the Intent as a swipeable pager and adds a bottom bar for liking
 * and commenting on the post whose id arrives as an extra. onCreate reads the extras, binds the
 * views and the adapter in initView, then fetches the post detail when an id is present.
 * DynamicDetailHandler fills the shared data field, the counters and canPraise from that reply.
 * addpraise's reply handler then flips canPraise and keeps data's praise count in step with the
 * screen, while a comment posted from the compose screen bumps comment_num locally.
 */
package com.calnetor.education.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.CircleDetailActivity;
import com.calnetor.education.find.SendCommentDetailsActivity;
import com.calnetor.education.fragment.ImageDetailFragment;
import com.calnetor.education.model.CircleDetailsResponse;
import com.calnetor.education.model.CricleDetailModel;
import com.calnetor.education.model.PraiseModel;
import com.calnetor.education.net.NetManger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePager1Activity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Bundle key under which onSaveInstanceState stores the current page and onCreate reads it
	 * back.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Callers put the post id, start index, URL array, id array and pid under these extra keys.
	 */
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_IDS = "image_ids";
	public static final String EXTRA_PID = "pid";
	private HackyViewPager mPager;
	private int pagerPosition;
	private String[] urls;
	private RelativeLayout rlBottomBar;
	private RelativeLayout rlShowPhotoDianzan;// 点赞
	private RelativeLayout rlShowPhotoPinglun;// 评论
	private ImageView ivLike;// +1
	private TextView tvLike;
	private ImageView ivPinglun;
	private TextView tvPinglun;
	private LinearLayout llStartDetails;
	private TextView tvLikeCount;
	private TextView tvPinglunCount;
	/**
	 * Handed unchanged to every ImageDetailFragment the adapter creates.
	 */
	private String pid;
	/**
	 * Post id. When it is null no detail is fetched, and the like request still sends it.
	 */
	private String id;
	// Empty until the detail comes, so a like answered before it counts from zero.
	private CricleDetailModel data = new CricleDetailModel();
	private int tag = 0;
	private RelativeLayout rlShowPhoto;
	private TextView tvShowPhotoContent;
	/**
	 * Chooses the action onClick sends. It becomes false when the detail lists the current user
	 * among the praisers or an add succeeds, and true again after a removal succeeds.
	 */
	private boolean canPraise = true;
	/**
	 * Holds the comment count parsed from the detail, or 0 if the detail had none, and is
	 * incremented per comment posted from this screen.
	 */
	private long comment_num;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager2);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// A saved page wins over the Intent index. For example, opened at 3, swiped to 5 and then
		// recreated, the pager returns to 5.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		int[] ids = getIntent().getIntArrayExtra(EXTRA_IMAGE_IDS);
		pid = getIntent().getStringExtra(EXTRA_PID);
		id = getIntent().getStringExtra(EXTRA_ID);
		// Views are bound before the detail request goes out, because its handler writes straight
		// into them.
		initView(ids);
		if (id != null) {
			getDynamicDetail(id);
		}

	}

	void initView(int[] ids) {
		rlBottomBar = (RelativeLayout) findViewById(R.id.rl_222);
		// An alpha of 80 out of 255 leaves the bar's background mostly see-through over the image.
		rlBottomBar.getBackground().setAlpha(80);
		rlShowPhotoDianzan = (RelativeLayout) findViewById(R.id.rl_show_photo_dianzan);
		rlShowPhotoDianzan.setOnClickListener(this);
		ivLike = (ImageView) findViewById(R.id.iv_add_like1);
		tvLike = (TextView) findViewById(R.id.tv_add_like1);
		rlShowPhotoPinglun = (RelativeLayout) findViewById(R.id.rl_show_photo_pinglun);
		rlShowPhotoPinglun.setOnClickListener(this);
		ivPinglun = (ImageView) findViewById(R.id.iv_pinglun11);
		tvPinglun = (TextView) findViewById(R.id.tv_pinglun111);
		llStartDetails = (LinearLayout) findViewById(R.id.ll_start_details);
		llStartDetails.setOnClickListener(this);
		tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
		tvPinglunCount = (TextView) findViewById(R.id.tv_pinglun_count);
		rlShowPhoto = (RelativeLayout) findViewById(R.id.rl_show_photo);
		tvShowPhotoContent = (TextView) findViewById(R.id.tv_show_photo_content);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls, ids, pid);
		mPager.setAdapter(mAdapter);
		// The pager is only positioned after the adapter is set, since the adapter supplies the
		// page count.
		mPager.setCurrentItem(pagerPosition);

	}

	/**
	 * 获取动态详情
	 */
	private void getDynamicDetail(String id) {
		if (id != null) {
			// Sends the logged-in user's id and key with the dynamic id. DynamicDetailHandler fills
			// data and the counters from the reply.
			NetManger.getNetManger(this).getDynamicDetail(LoginUserProvider.getcurrentUserBean(this).getId(), LoginUserProvider.getcurrentUserBean(this).getKey(), id, 0,
					new DynamicDetailHandler());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_show_photo_dianzan:
			// canPraise true means the current user has not liked yet, so 1 asks to add a like
			// and 2 asks to remove it. addpraise maps exactly these two values to its two
			// endpoints.
			int praiseAction;
			if (canPraise) {
				 praiseAction = 1;
			} else {
				 praiseAction =2;
			}
			addpraise(LoginUserProvider.getcurrentUserBean(this).getId(), LoginUserProvider.getcurrentUserBean(this).getKey(), id, praiseAction);
			break;
		// Request code 1 is the value onActivityResult checks to count a new comment.
		case R.id.rl_show_photo_pinglun:
			if (id != null) {
				Intent intent1 = new Intent(ImagePager1Activity.this, SendCommentDetailsActivity.class);
				intent1.putExtra("dynamic_id", id);
				startActivityForResult(intent1, 1);
			}
			break;
		// Opens the full post screen, passing id even when it is null.
		case R.id.ll_start_details:
			Intent intent = new Intent(ImagePager1Activity.this, CircleDetailActivity.class);
			intent.putExtra("dynamic_id", id);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from the compose screen counts as a posted comment. For example, a
		// count of 0 (hidden) becomes visible and shows 1.
		if (requestCode == 1 && resultCode == 2) {
			if (comment_num == 0) {
				tvPinglunCount.setVisibility(View.VISIBLE);
			}
			tvPinglunCount.setText((++comment_num) + "");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * Builds one ImageDetailFragment per URL on demand. Being a state adapter, it can drop
	 * fragments that are far off screen.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;
		public int[] ids;
		public String pid;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList, int[] ids, String pid) {
			super(fm);
			this.fileList = fileList;
			this.ids = ids;
			this.pid = pid;
		}

		@Override
		public int getCount() {
			// A missing URL array gives an empty pager rather than a crash.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url, pid);
		}

	}

	/**
	 * 点赞
	 */
	private void addpraise(String uid, String key, String dynamic_id, final int praiseAction) {
		// A new client is made per request. The URL depends on praiseAction, and only 1 and 2 select
		// one.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = null;
		switch (praiseAction) {
		case 1:
			url = "https://www.edu-app.example/app/dynamic/addpraise";
			break;
		case 2:
			url = "https://www.edu-app.example/app/dynamic/delpraise";
			break;

		}
		// The post is identified by dynamic_id, and uid plus key authenticate the user.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("dynamic_id", dynamic_id);
		// The response handler is created on the UI thread in onClick, so its callbacks can change
		// views directly.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only code "0" changes state. Any other code just shows the server's msg.
					if (jsonObject.getString("code").equals("0")) {
						PraiseModel praiseModel = new PraiseModel();
						switch (praiseAction) {
						// Added like, for example: a stored count of "4" shows and saves "5". A
						// missing or "0" count first makes the hidden counter visible.
						case 1:
							tvLike.setText("取消");
							canPraise = false;
							if (data.getPraise_num()==null||data.getPraise_num().equals("0")) {
								tvLikeCount.setVisibility(View.VISIBLE);
							}
							// a missing count is treated as zero
							int praise = data.getPraise_num() == null ? 0 : Integer.parseInt(data.getPraise_num());
							tvLikeCount.setText((praise + 1) + "");
							data.setPraise_num((praise + 1) + "");
							break;
						// Removed like, for example: "1" becomes "0" and the counter is hidden.
						// Saving the new count in data keeps later toggles correct without
						// refetching.
						case 2:
							tvLike.setText("喜欢");
							canPraise = true;
							int praise1 = Integer.parseInt(data.getPraise_num());
							if ((praise1 - 1) == 0) {
								tvLikeCount.setVisibility(View.GONE);
							}
							tvLikeCount.setText((praise1 -1) + "");
							data.setPraise_num((praise1 - 1) + "");
							break;
						}
						Toast toast = Toast.makeText(ImagePager1Activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
						toast.show();
					} else {
						Toast toast = Toast.makeText(ImagePager1Activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					// A malformed reply only logs the error; labels, counts and canPraise keep
					// their prior values.
					e.printStackTrace();
				}
			}

			// On a network failure nothing changes, so canPraise is unchanged and the next tap
			// sends the same action.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});

	}

	/**
	 * Gson turns the reply into a CircleDetailsResponse in parseResponse, and onSuccess then
	 * copies it into the screen.
	 */
	private class DynamicDetailHandler extends BaseJsonHandler<CircleDetailsResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CircleDetailsResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Nothing is updated unless checkResponse accepts the reply.
			if (checkResponse(response)) {
				data = response.getData();
				if (data != null) {
					// The caption strip appears, translucent at alpha 90, only when the post has
					// non-empty text.
					if (data.getContent() != null && !data.getContent().equals("")) {
						rlShowPhoto.setVisibility(View.VISIBLE);
						rlShowPhoto.getBackground().setAlpha(90);
						tvShowPhotoContent.setText(data.getContent());
					} else {
						rlShowPhoto.setVisibility(View.GONE);
					}
					// An empty or missing praise count hides the counter rather than showing a
					// blank.
					if (data.getPraise_num() != null && !data.getPraise_num().equals("")) {
						tvLikeCount.setVisibility(View.VISIBLE);
						tvLikeCount.setText(data.getPraise_num());
					} else {
						tvLikeCount.setVisibility(View.GONE);
					}
					if (data.getComment_num() != null && !data.getComment_num().equals("")) {
						tvPinglunCount.setVisibility(View.VISIBLE);
						tvPinglunCount.setText(data.getComment_num());
						// Seeding comment_num here lets onActivityResult continue counting from
						// the server value.
						comment_num = Long.parseLong(data.getComment_num());
					} else {
						tvPinglunCount.setVisibility(View.GONE);
					}
					boolean b = data.getUid().equals(LoginUserProvider.getcurrentUserBean(mContext).getId());
					// For each praise entry, the user_data entry with the same uid supplies an
					// avatar URL. If the current user is one of the praisers, the button switches
					// to removal mode.
					if (data.getPraise_num() != null && data.getPraise_arr() != null && data.getPraise_arr().size() != 0) {
						List<String> avatarUrls = new ArrayList<String>();
						for (int i = 0; i < data.getPraise_arr().size(); i++) {
							for (CricleDetailModel.user_data model : data.getUser_data()) {
								if (model.getUid().equals(data.getPraise_arr().get(i).getUid())) {
									avatarUrls.add(model.getAvatar());
								}
								if (LoginUserProvider.getcurrentUserBean(mContext).getId().equals(data.getPraise_arr().get(i).getUid())) {
									canPraise = false;
									tvLike.setText("取消");

								}
							}

						}
					}
				}
			}
		}

		@Override
		protected CircleDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			// mGson comes from the base handler.
			return mGson.fromJson(rawJsonData, CircleDetailsResponse.class);
		}
	}
}
