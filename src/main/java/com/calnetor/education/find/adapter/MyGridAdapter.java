/*
 * Image grid for a status. Each cell fills its column's width at cellHeight and shows a
 * placeholder until its image loads. Minimum sizes set through the setters apply to every cell
 * bound afterwards, and zero means no minimum. Subclasses override cellHeight to change how tall
 * cells are.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnetor.education.R;
import com.calnetor.education.utils.CommUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态图片九宫格（朋友圈、详情、分享玩）
 */
public class MyGridAdapter extends BaseAdapter {
	private List<String> urls;
	private Context mContext;
	/**
	 * 0, the default, means no minimum; getView applies only positive values.
	 */
	private int minHeight;
	private int minWidth;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MyGridAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.mContext = context;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	@Override
	public int getCount() {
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

	/** 每格的高度 */
	protected int cellHeight() {
		// Read only when a cell is first created, so recycled cells keep the height they were
		// built with.
		return CommUtils.dp2px(90);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, cellHeight()));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Sets the placeholder on every bind, so a recycled cell does not show the previous
		// picture while the new one loads.
		imageView.setImageResource(R.drawable.icon_default_phtot);
		// Applied on every bind, so a later setter call takes effect at the next getView. Setting
		// the value back to 0 does not clear a minimum already set on a recycled cell.
		if (minHeight > 0) {
			imageView.setMinimumHeight(minHeight);
		}
		if (minWidth > 0) {
			imageView.setMinimumWidth(minWidth);
		}
		imageLoader.displayImage(urls.get(position), imageView);
		return imageView;
	}
}
