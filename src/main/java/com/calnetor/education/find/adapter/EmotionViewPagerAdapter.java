/*
 * Pages through a fixed list of prebuilt views, adding each one to the pager when it is shown and
 * removing it when the pager drops it. Each view serves as its own page key.
 */
package com.calnetor.education.find.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的分页，每页是一个表情格子
 */
public class EmotionViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public EmotionViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison is enough because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent. Because destroyItem removes it, the same page can be
		// added again later.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
