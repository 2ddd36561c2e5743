/*
 * Shows the small avatars of the users who liked a status. Each cell is a 32dp square built in
 * code from a list of URLs, showing a default avatar until its image loads.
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
 * 动态详情中点赞者的小头像
 */
public class MyGrid1Adapter extends BaseAdapter {
	private List<String> avatarUrls;
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MyGrid1Adapter(List<String> avatarUrls, Context context) {
		this.avatarUrls = avatarUrls;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return avatarUrls == null ? 0 : avatarUrls.size();
	}

	@Override
	public String getItem(int position) {
		return avatarUrls.get(position);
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
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					CommUtils.dp2px(32), CommUtils.dp2px(32)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Resets to the default avatar before loading, so a recycled cell does not show the
		// previous user's picture while the new one loads.
		imageView.setImageResource(R.drawable.default_avatar);
		imageLoader.displayImage(avatarUrls.get(position), imageView);
		return imageView;
	}
}
