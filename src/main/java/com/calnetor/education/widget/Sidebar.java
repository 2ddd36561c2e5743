/*
 * Draws the letters A–Z and # evenly down its height. While it is touched, it scrolls the attached
 * ListView to the first row whose item header starts with the letter under the finger. Headers are
 * read by calling a public getHeader method on each adapter item through reflection, so any item
 * type with that method works. Without setListView, touches only change the background. showHeader
 * is a separate static helper for list rows.
 */
package com.calnetor.education.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * 通讯录右侧的 A-Z(#) 索引条：按住或滑过某个字母时，列表跳到第一个分组名以该字母开头的行。
 * 分组名是列表 adapter 里每一项的 getHeader()。
 */
public class Sidebar extends View {
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context) {
		this(context, null);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#616161"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of the 27 letters gets an equal cell, with its baseline a quarter cell above the
		// cell's bottom. At a height of 270 the cells are 10 pixels, so A is drawn at y 7.5.
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#33000000"));
			// The finger's y maps to a letter in proportion, then is clamped, so dragging past
			// either end selects A or #. Example: height 540 and y 310 give 310/540*27 = 15.5,
			// which truncates to 15, the letter P.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			int position = positionOf(LETTERS[index]);
			// A letter with no matching row leaves the list where it is.
			if (position >= 0) {
				listView.setSelection(position);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** 第一个分组名以 letter 开头的行在列表里的位置（含列表头部行），没有时为 -1 */
	private int positionOf(String letter) {
		if (listView == null || listView.getAdapter() == null) {
			return -1;
		}
		ListAdapter adapter = listView.getAdapter();
		int offset = 0;
		// A list with header views wraps its adapter. The search runs on the wrapped adapter and
		// adds the header count back, because setSelection counts header rows.
		if (adapter instanceof HeaderViewListAdapter) {
			offset = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			String header = headerOf(adapter.getItem(i));
			// startsWith is case-sensitive, so a header that starts with a lowercase letter
			// matches no letter; # matches only headers that begin with #.
			if (header != null && header.startsWith(letter)) {
				return offset + i;
			}
		}
		return -1;
	}

	private static String headerOf(Object item) {
		if (item == null) {
			return null;
		}
		try {
			// getMethod finds only public methods, inherited ones included. Items without
			// getHeader, or whose call throws, count as having no header.
			Method getHeader = item.getClass().getMethod("getHeader");
			Object header = getHeader.invoke(item);
			return header == null ? null : header.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** 列表里每组的第一行显示组的字母，其余行不显示 */
	public static void showHeader(TextView header, String letter, String previousLetter) {
		// A null or empty letter hides the header. Otherwise the header shows only when the letter
		// differs from the previous row's, and a null previousLetter counts as different. Rows
		// lettered A, A, B show headers on rows 0 and 2.
		if (!TextUtils.isEmpty(letter) && !letter.equals(previousLetter)) {
			header.setVisibility(View.VISIBLE);
			header.setText(letter);
		} else {
			header.setVisibility(View.GONE);
		}
	}
}
