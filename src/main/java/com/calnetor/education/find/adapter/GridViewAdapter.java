/*
 * Grid of network images from a list of URLs. Each cell is a square ImageView built in code and
 * recycled, and images load through the shared Universal Image Loader instance.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人资料里相册图片的网格，每格一张网络图片
 */
public class GridViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> urls;

	public GridViewAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// Squares 72dp on a side, truncated to whole pixels; for example, density 3 gives 216
			// px.
			int size = (int) (72 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(getItem(position), imageView);
		return imageView;
	}
}
