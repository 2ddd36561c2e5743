/*
 * One page of the emoji grid. Each map in list supplies a Bitmap under "bitmap", and one extra
 * cell at the end shows the delete icon. getItem returns null for that cell, which lets a click
 * handler tell it apart from an emoji.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnetor.education.R;

import java.util.List;
import java.util.Map;

/**
 * 一页表情：每格一个表情图片，最后多一格“删除”
 */
public class EmotionAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> list;

	public EmotionAdapter(Context context, List<Map<String, Object>> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// For example, 20 emojis give 21 cells with delete last, and an empty page shows only the
		// delete cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.expression_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_expression);
		if (position < list.size()) {
			// The value stored under "bitmap" must be a Bitmap, or this cast throws.
			iv.setImageBitmap((Bitmap) list.get(position).get("bitmap"));
		} else {
			iv.setImageResource(R.drawable.emotion_del);
		}
		return convertView;
	}
}
