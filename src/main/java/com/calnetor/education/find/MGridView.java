/*
 * GridView that can show all its rows without scrolling itself, which suits placing it inside a
 * scrolling parent; hasScrollBar turns this on or off.
 */
package com.calnetor.education.find;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MGridView extends GridView {
	public MGridView(Context context) {
		this(context, null);
	}

	public MGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	
	/**
	 * 设置不滚动
	 */
	public boolean hasScrollBar = true;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hasScrollBar) {
			// MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, and AT_MOST lets the
			// grid take the full height of its rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
