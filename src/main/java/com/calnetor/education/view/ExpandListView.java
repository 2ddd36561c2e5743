/*
 * Makes a ListView measure every one of its rows and report their full height, so that an
 * enclosing scrolling view holds the whole list and the list never scrolls inside itself.
 */
package com.calnetor.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在列表项里的 ListView：高度按全部内容展开，不自己滚动
 */
public class ExpandListView extends ListView {

	public ExpandListView(Context context) {
		super(context);
	}

	public ExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in the size bits of a MeasureSpec. With AT_MOST, ListView adds up
		// the heights of all its rows up to that bound, instead of using the height the parent
		// offered.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
