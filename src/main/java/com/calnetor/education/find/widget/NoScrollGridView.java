/*
 * Adds no behavior of its own; both constructors just forward to MGridView, so the view can be
 * built in code or inflated from XML.
 */
package com.calnetor.education.find.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calnetor.education.find.MGridView;

/**
 * 不滚动、按内容撑开高度的 GridView（放在列表项中使用），测量逻辑来自 MGridView
 */
public class NoScrollGridView extends MGridView {
	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
