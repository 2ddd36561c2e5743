/*
 * Sizes a ListView to show all its rows at once by measuring every adapter view and adding the
 * divider heights.
 */
package com.calnetor.education.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 工具
 */
public class ListViewUtils {

	/** 按所有子项的高度设置 ListView 的高度，使其嵌套在另一个列表中时完整显示 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// 已有宽度时按该宽度测量（文字换行后高度才准确）
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh without recycling, so this costs one getView per item.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec,
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers lie only between rows: 3 rows of 100 px with 2 px dividers give 304.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
