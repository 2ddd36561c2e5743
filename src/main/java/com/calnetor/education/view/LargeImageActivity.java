/*
 * Shows a swipeable pager of full-size images, one fragment page per entry of the "urls" list from
 * the launching Intent, opening on the "position" extra. The activity and its adapter hold the
 * same list object, so when a page calls freshView to remove a URL, the pager sees it at once.
 * Pages call addDel to record URLs. Leaving through back() or the system back key runs finishThis,
 * which returns those URLs joined by spaces under "delPos".
 */
package com.calnetor.education.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calnetor.education.R;

import java.util.ArrayList;

public class LargeImageActivity extends FragmentActivity {
	private ArrayList<String> urls;
	private int position; 
	private ViewPager pager;
	private ImagePagerAdapter adapter;
	StringBuffer deletedUrls = new StringBuffer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_one_large);
		urls = getIntent().getStringArrayListExtra("urls");
		position = getIntent().getIntExtra("position", -1);
		pager = (ViewPager) findViewById(R.id.pager);
		// The field list is passed by reference, so later removals in freshView change the
		// adapter's count and pages as well.
		adapter = new ImagePagerAdapter(getSupportFragmentManager(),urls,position,urls.get(position));
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
	}
	
	public void finishThis(){
		// deletedUrls holds URLs followed by a space, e.g. "a b ", which trims to "a b". A result is set
		// only if at least one URL was added.
		if(!TextUtils.isEmpty(deletedUrls.toString().trim())){
			Intent intent = new Intent();
			intent.putExtra("delPos", deletedUrls.toString().trim());
			setResult(RESULT_OK,intent);
		}
		finish();
	}
	
	public void addDel(String url){
		deletedUrls.append(url+" ");
	}
	
	/**
	 * List.remove(Object) drops only the first equal entry. Because getItemPosition answers
	 * POSITION_NONE, the notify call rebuilds every page from the shortened list.
	 */
	public void freshView(String url){
		urls.remove(url);
		adapter.notifyDataSetChanged();
	}
	
	public void  back(View view){
		finishThis();
	}
	
	@Override
	public void onBackPressed() {
		finishThis();
	}
	private class OneImageAdapter extends FragmentStatePagerAdapter{


		public OneImageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return 0;
		}
		
	}
	private class ImagePagerAdapter extends FragmentStatePagerAdapter{
		private ArrayList<String> urls;
		private int position;
		private String url;
		private FragmentManager fragmentManager;
		public ImagePagerAdapter(FragmentManager fm,ArrayList<String> urls,int position,String url) {
			super(fm);
			this.urls = urls;
			this.position=position;
			this.url=url;
			this.fragmentManager=fm;
		}
		

		@Override
		public int getCount() {
			return urls == null ? 0 : urls.size();
		}
		
		@Override
		public Fragment getItem(int arg0) {
			// Each page receives its URL, its index and the whole shared list.
			return SendStatusLargeImageFragment.newInstance(urls.get(arg0),arg0,urls);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// This reports every existing fragment as gone on each data change, so after a removal
			// all pages are recreated at their new indices instead of keeping old ones.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			Fragment fragment = (Fragment) object;
			// The base class has already detached the fragment, and this separate transaction also
			// removes it from the manager.
			FragmentTransaction transaction =fragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		}
	}
}
