/*
 * Runs the activities screen: a banner pager filled from the server sits above a two-page pager
 * that switches between an activity fragment and a share fragment. loadData fetches the banners;
 * BannerBack builds one page per activity plus placeholders. Each page's image opens the
 * activity's detail, and its share button opens a bottom menu. The menu sends text, takes a photo
 * or picks from the album, each tagged with the activity id. onActivityResult turns a camera shot
 * into a picture share and, after any other successful result, reloads the first page of the share
 * fragment.
 */
package com.calnetor.education.find;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragment;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.find.adapter.BVAdapter;
import com.calnetor.education.fragment.ShareExerciseFragment;
import com.calnetor.education.fragment.SharePlayFragment;
import com.calnetor.education.model.ExerciseModel;
import com.calnetor.education.model.LBImageResponse;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.Bimp;
import com.calnetor.education.utils.EmotionUtils;
import com.tandong.bottomview.view.BottomView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FindShare extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView tv_huodong;
	private TextView tv_my;
	private ListView lv_menu_list;
	// 活动（消息)
	private ViewPager sharePager;
	private TextView view_share_exercise;
	private TextView view_share_play;
	private LinearLayout ll_share_exercise; // 活动
	private LinearLayout ll_share_play;// 分享 玩
	private ArrayList<String> menus;
	private BottomView bottomView;
	private List<Map<String, Object>> emotionData; // 表情数据
	// 广告
	private int[] gg = { R.drawable.accept_bg, R.drawable.actionbar_camera_icon,
			R.drawable.addfriend_arrow };
	private ImageView imageView;
	/**
	 * Holds the image URL of every banner; the banner reply appends to it.
	 */
	private List<com.calnetor.education.model.LBImage> images = new ArrayList<com.calnetor.education.model.LBImage>();
	private int[] dd = { R.drawable.voice_unread, R.drawable.voice_unread,
			R.drawable.voice_unread };
	/**
	 * viewlist and mADViewlist gain one entry each per banner page, so they stay the same length;
	 * BannerAdapter indexes viewlist by mADViewlist.size().
	 */
	private List<View> viewlist = new ArrayList<View>();
	private List<ImageView> mADViewlist = new ArrayList<ImageView>();
	Handler mHandler = new Handler();
	private BannerAdapter bannerAdapter;
	private ViewPager bannerPager;
	private List<ExerciseModel> responseData;
	/**
	 * Index 0 is the activity fragment and index 1 the share fragment; onActivityResult casts
	 * index 1 to SharePlayFragment.
	 */
	private List<BaseFragment> mFragments;
	private FragmentAdapter mAdapter;
	/**
	 * Result codes 103 and 105 and the album code 5 all reach the reload branch of
	 * onActivityResult when they return RESULT_OK.
	 */
	public static final int REQUEST_INIT = 101;
	public static final int REQUEST_LOADMORE = 102;
	public static final int SENDTXT = 103;// 发送文字
	public static final int SENDPICTURE = 105;// 发送图文
	private static final int TAKE_PICTURE = 1;// 拍照
	/**
	 * File path of the latest camera shot, set by photo and added to Bimp.drr when the camera
	 * returns.
	 */
	public String path = "";
	/**
	 * Set when a banner's or an activity row's (ShareExerciseFragment) share button is tapped. It is
	 * passed as "public_user_id" after a camera photo returns.
	 */
	public String activitId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_play);
		// Only the request starts here; BannerBack looks up vp_share_gg itself when the reply
		// arrives.
		loadData();
		tv_huodong = (TextView) findViewById(R.id.title_tv);
		tv_my = (TextView) findViewById(R.id.title_right_tv);
		tv_huodong.setText("活动");
		tv_my.setText("我的");
		sharePager = (ViewPager) findViewById(R.id.vp_share_play);
		ll_share_exercise = (LinearLayout) findViewById(R.id.ll_share_exercise);
		ll_share_play = (LinearLayout) findViewById(R.id.ll_share_play);
		view_share_exercise = (TextView) findViewById(R.id.view_share_exercise);
		view_share_play = (TextView) findViewById(R.id.view_share_play);
		mFragments = new ArrayList<BaseFragment>();
		mFragments.add(new ShareExerciseFragment());
		mFragments.add(new SharePlayFragment());

		// 分享玩
		ll_share_exercise.setOnClickListener(this);
		ll_share_play.setOnClickListener(this);
		// 我的
		tv_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(FindShare.this, FindMyList.class);
				startActivity(in);
			}
		});
		
		mAdapter = new FragmentAdapter(
				this.getSupportFragmentManager());
		sharePager.setAdapter(mAdapter);
		// With two fragments the limit is 1, so both pages stay created and index 1 can be
		// reloaded while page 0 is showing.
		sharePager.setOffscreenPageLimit(mFragments.size() - 1);
		sharePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Marks the selected tab with the tianlan colour and greys out the other one.
				switch (position) {
				case 0:
					view_share_exercise.setBackgroundDrawable(getResources()
							.getDrawable(R.color.tianlan));
					view_share_play.setBackgroundDrawable(getResources()
							.getDrawable(R.color.btn_gray_normal));
					break;
				case 1:
					view_share_play.setBackgroundDrawable(getResources()
							.getDrawable(R.color.tianlan));
					view_share_exercise.setBackgroundDrawable(getResources()
							.getDrawable(R.color.btn_gray_normal));
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tab taps only move the pager; onPageSelected then recolours the tabs.
		switch (v.getId()) {
		case R.id.ll_share_exercise:
			sharePager.setCurrentItem(0);
			break;
		case R.id.ll_share_play:
			sharePager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * 请求网络获取数据
	 */
	public void loadData() {
		// 获取广告图片
		NetManger.getNetManger(this).getBannerImages("0", new BannerBack());
	}

	/**
	 * Returns the instances held in mFragments.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

	private class BannerBack extends
			BaseFragmentActivity.BaseJsonHandler<LBImageResponse> {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, LBImageResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// One banner page is built per activity in the reply.
			responseData = response.getData();
			for (final ExerciseModel exercise : responseData) {
				com.calnetor.education.model.LBImage image = new com.calnetor.education.model.LBImage();
				image.image = exercise.getTop_img();
				images.add(image);
				View view = getLayoutInflater().inflate(
						R.layout.share_gg_fragment, null, false);
				imageView = (ImageView) view
						.findViewById(R.id.fragmentimage);
				Button bt_share = (Button) view.findViewById(R.id.bt_share);
				com.nostra13.universalimageloader.core.ImageLoader
						.getInstance().displayImage(image.image, imageView);
				viewlist.add(view);
				mADViewlist.add(imageView);
				bt_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//发活动（关注分享）
						activitId=exercise.getId();
						// initData must run before newsMsg because the menu adapter reads menus.
						initData();
						newsMsg(v,exercise.getId());
					}
				});
				// Tapping the image opens the activity's detail page with its id.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(FindShare.this,
								FindExerciseDetail.class);
						in.putExtra("ACTIVITY_ID", exercise.getId());
						startActivity(in);
					}
				});

			}
			// Pads short lists with placeholder pages: 2 items give 3 pages (one placeholder), 1 item
			// gives 3, 0 items give 2. The modulo in instantiateItem then never divides by zero, and
			// neighbouring positions seldom need the same view.
			if (responseData.size() < 3) {
				View view = getLayoutInflater().inflate(
						R.layout.share_gg_fragment, null, false);
				imageView = (ImageView) view
						.findViewById(R.id.fragmentimage);
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.m_top_img));
				viewlist.add(view);
				mADViewlist.add(imageView);
			}
			if (responseData.size() < 2) {
				View view1 = getLayoutInflater().inflate(
						R.layout.share_gg_fragment, null, false);
				imageView = (ImageView) view1
						.findViewById(R.id.fragmentimage);
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.m_top_img));
				viewlist.add(view1);
				mADViewlist.add(imageView);
			}
			// The pager is looked up and given an adapter only once the banner data exists.
			bannerPager = (ViewPager) findViewById(R.id.vp_share_gg);
			bannerAdapter = new BannerAdapter();
			bannerPager.setAdapter(bannerAdapter);
			// Starts far from 0 so the user can swipe both ways; with three pages 10002 % 3 is 0,
			// so the first banner shows.
			bannerPager.setCurrentItem(10002);
		}

		@Override
		protected LBImageResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, LBImageResponse.class);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				LBImageResponse errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData,
					errorResponse);
		}
	}

	/**
	 * Reports Integer.MAX_VALUE pages and maps each one to a real view by modulo, so the banner
	 * can be swiped without end.
	 */
	class BannerAdapter extends PagerAdapter {
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// With three views, position 10004 maps to index 2; a view shown at another position
			// is detached from its old parent before being added again.
			View v = viewlist.get(position % mADViewlist.size());
			ViewParent vp = v.getParent();
			if (vp != null) {
				((ViewGroup) vp).removeView(v);
			}
			container.addView(v);
			return v;
		}

		/**
		 * Pages are never removed here; instantiateItem detaches a reused view before adding it
		 * again.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	/**
	 * 初始化表情 和 发送方式
	 */
	private void initData() {
		// Menu order matters: newsMsg acts on positions 0 to 2, and position 3 (cancel) only
		// dismisses the menu.
		emotionData = new EmotionUtils(mContext).getEmotions();
		menus = new ArrayList<String>();
		menus.add("只发送文字");
		menus.add("拍照");
		menus.add("从手机相册选择");
		menus.add("取消");
	}

	/**
	 * 弹出方式选择框
	 * 
	 * @param view
	 */
	public void newsMsg(View view,final String id) {
		// A new bottom menu is built on each call; id is passed to the text and album screens as
		// "public_user_id".
		bottomView = new BottomView(mContext,
				R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(false);
		lv_menu_list = (ListView) bottomView.getView().findViewById(
				R.id.lv_list);
		BVAdapter adapter = new BVAdapter(mContext, menus);
		lv_menu_list.setAdapter(adapter);
		lv_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				bottomView.dismissBottomView();
				// The menu closes first, then the chosen action starts.
				if (position == 0) { // 只发文字
					Intent in1 = new Intent(mContext, FindSharePlay.class);
					in1.putExtra("SEND_CONTEXT_TYPE", 0);
					in1.putExtra("public_user_id",id);
					((Activity) mContext).startActivityForResult(in1, SENDTXT);
				} else if (position == 1) { // 拍照
					photo();

				} else if (position == 2) {// 从相册选
					// 从相册选择图片
					Intent in2 = new Intent(mContext, TestPicActivity.class);
					in2.putExtra("public_user_id",id);
					in2.putExtra("type", 1);
					((Activity) mContext).startActivityForResult(in2, 5);
					
				}
			}
		});
	}

	/**
	 * 拍照
	 */
	public void photo() {
		// The photo goes to a file in the external storage root named after the current time in
		// milliseconds.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), System.currentTimeMillis() + ".jpg");
		// Saved so onActivityResult can add the photo once the camera returns.
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: the photo is added only while Bimp.drr holds fewer than 9 paths;
		// otherwise no share screen opens.
		if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
				Intent it = new Intent(this, FindSharePlay.class);
				// The activity id stored when the share button was tapped is passed on, because
				// the camera intent does not carry it.
				it.putExtra("public_user_id", activitId);
				it.putExtra("SEND_CONTEXT_TYPE", 1);
				startActivityForResult(it, SENDPICTURE);
			}
		} else if (resultCode == RESULT_OK) {
			// 分享发出后（SENDTXT、SENDPICTURE、相册 5）重新加载“分享玩”列表
			((SharePlayFragment) mFragments.get(1)).loadData(1, SharePlayFragment.REQUEST_INIT);
		}
	}
}
