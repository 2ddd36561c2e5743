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
 * 个人相册中多图动态的缩略图（两列，最多四张），width/height 为原图宽高，用于保持比例
 */
public class MyGridDetailAdapter extends BaseAdapter {
	private List<String> urls;
	private Context mContext;
	private int width;
	private int height;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MyGridDetailAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.mContext = context;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// 两列缩略图，每格宽约 79dp，有宽高时按原图比例定高度
			int cellWidth = CommUtils.dp2px(79);
			int cellHeight = (width > 0 && height > 0) ? cellWidth * height / width : cellWidth;
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageResource(R.drawable.icon_default_phtot);
		imageLoader.displayImage(urls.get(position), imageView);
		return imageView;
	}
}
