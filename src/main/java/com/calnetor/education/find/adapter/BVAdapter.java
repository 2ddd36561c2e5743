/*
 * Supplies the text rows of a bottom pop-up menu from a list of strings, one bottom_view_item per
 * entry, reusing recycled rows. getItem returns the menu text, so a click handler can read the
 * chosen entry directly.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetor.education.R;

import java.util.ArrayList;

/**
 * 底部弹出菜单（BottomView 中 lv_list）的菜单项
 */
public class BVAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> menus;

	public BVAdapter(Context context, ArrayList<String> menus) {
		this.mContext = context;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		// A null list shows an empty menu rather than failing.
		return menus == null ? 0 : menus.size();
	}

	@Override
	public String getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching keeps the layout parameters from the item
			// XML.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bottom_view_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tv_bottom_menu);
		text.setText(menus.get(position));
		return convertView;
	}
}
