/*
 * Stores the context for subclasses, which only need getCount and getView; getItem always returns
 * null and getItemId returns the position, so a subclass that needs item objects must override
 * getItem.
 */
package com.calnetor.education.base;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类：保存 Context，子类只需实现 getCount 和 getView
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected Context mContext;

	public BaseListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
