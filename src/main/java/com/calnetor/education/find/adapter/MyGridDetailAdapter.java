/*
 * Grid adapter variant whose cells follow the source image's aspect ratio when width and height
 * are both set, and stay square otherwise.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;

import com.calnetor.education.utils.CommUtils;

import java.util.List;

/**
 * 个人相册中多图动态的缩略图（两列，最多四张），width/height 为原图宽高，用于保持比例
 */
public class MyGridDetailAdapter extends MyGridAdapter {
	private int width;
	private int height;

	public MyGridDetailAdapter(List<String> urls, Context context) {
		super(urls, context);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** 两列缩略图，每格宽约 79dp，有宽高时按原图比例定高度 */
	@Override
	protected int cellHeight() {
		int cellWidth = CommUtils.dp2px(79);
		// Integer math truncates. If dp2px(79) gives 158 with width 400 and height 300, the cell
		// is 158*300/400 = 118 px; a zero or negative side gives 158.
		return (width > 0 && height > 0) ? cellWidth * height / width : cellWidth;
	}
}
