/*
 * Shows image paths from the Intent in a swipeable pager, one ImageDetail2Fragment per path.
 * Unless the extra "tag" is 1, an indicator shows the 1-based page and the total, and the pager
 * opens at the requested or saved page. With tag 1 the indicator is hidden and no start page is
 * applied, so the pager stays on its first page.
 */
package com.calnetor.education.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.fragment.ImageDetail2Fragment;

public class ImagePager2Activity extends FragmentActivity {
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";//position
	public static final String EXTRA_IMAGE_PATHS = "image_paths";//地址
	public static final String EXTRA_IMAGE_IDS= "image_ids";
	public static final String EXTRA_WIDTH= "WIDTH";
	public static final String EXTRA_HEIGHT= "HEIGHT";
	
	private HackyViewPager mPager;
	private int pagerPosition;
	private String[] paths;
	private TextView indicator;
	private int tag=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager3);
		tag=getIntent().getIntExtra("tag", 0);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		paths = getIntent().getStringArrayExtra(EXTRA_IMAGE_PATHS);
		int[] ids = getIntent().getIntArrayExtra(EXTRA_IMAGE_IDS);
		
		mPager = (HackyViewPager) findViewById(R.id.pager3);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), paths,ids);
		mPager.setAdapter(mAdapter);
		Log.e("", "========"+paths);
		indicator = (TextView) findViewById(R.id.indicator3);
		if(tag==1){
			indicator.setVisibility(View.GONE);
		}else{
			indicator.setVisibility(View.VISIBLE);
			// The indicator starts at page 1 whatever the start index is. For example, with a
			// start index of 2 of 5, the setCurrentItem call below fires onPageSelected(2), which
			// reformats it with 3 and 5.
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
			// The saved position is restored only in this branch, where it overrides the Intent
			// index.
			if (savedInstanceState != null) {
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}
			mPager.setCurrentItem(pagerPosition);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * Makes each page from its path alone; a null path array gives zero pages.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;
		public int[] ids;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList,int[] ids) {
			super(fm);
			this.fileList = fileList;
			this.ids = ids;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String path = fileList[position];
			return ImageDetail2Fragment.newInstance(path);
		}

	}
}
