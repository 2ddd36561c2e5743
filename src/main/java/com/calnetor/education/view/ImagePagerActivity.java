/*
 * Shows image URLs from the Intent in a swipeable pager, one ImageDetailFragment per URL, and
 * passes each fragment the pid extra. Unless the extra "tag" is 1, an indicator shows the 1-based
 * page and the total, and the pager opens at the requested or saved page. With tag 1 the indicator
 * is hidden and the pager stays on its first page.
 */
package com.calnetor.education.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.fragment.ImageDetailFragment;

public class ImagePagerActivity extends FragmentActivity {
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";//position
	public static final String EXTRA_IMAGE_URLS = "image_urls";//地址
	public static final String EXTRA_IMAGE_IDS= "image_ids";
	public static final String EXTRA_PID= "pid";

	public static final String EXTRA_WIDTH= "WIDTH";
	public static final String EXTRA_HEIGHT= "HEIGHT";
	
	private HackyViewPager mPager;
	private int pagerPosition;
	private String[] urls;
	private TextView indicator;
	private int tag=0;
	private String pid;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		tag=getIntent().getIntExtra("tag", 0);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		int[] ids = getIntent().getIntArrayExtra(EXTRA_IMAGE_IDS);
		pid = getIntent().getStringExtra(EXTRA_PID);
		
		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls,ids,pid);
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.indicator);
		if(tag==1){
			indicator.setVisibility(View.GONE);
		}else{
			indicator.setVisibility(View.VISIBLE);
			// The text starts at page 1. Because the listener is registered before setCurrentItem,
			// a start index of 2 of 5 fires onPageSelected(2), which updates it with 3 and 5.
			CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
			indicator.setText(text);
			// 更新下标
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
					indicator.setText(text);
				}

			});
			// Only this branch restores a saved page, which takes precedence over the Intent
			// index.
			if (savedInstanceState != null) {
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}
			mPager.setCurrentItem(pagerPosition);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the page so that onCreate can restore it in the indicator branch.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * Creates one fragment per URL with the shared pid; a null URL array gives zero pages.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;
		public int[] ids;
		public String pid;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList,int[] ids, String pid) {
			super(fm);
			this.fileList = fileList;
			this.ids = ids;
			this.pid = pid;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url,pid);
		}

	}
}
