/*
 * Lists photo albums as rows showing a cover, the album name and the image count, reusing rows
 * through a Holder. The cover is the album's first image, loaded from its local path. An album
 * with no images shows the add-picture drawable instead.
 */
package com.calnetor.education.find.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.find.bean.ImageBucket;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表：封面（相册里的第一张）、相册名、张数
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row looks up its views once and stores them in the tag; recycled rows read them
		// back from the tag.
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket item = dataList.get(position);
		holder.name.setText(item.bucketName);
		// For example, a count of 12 shows "12张".
		holder.count.setText(item.count + "张");
		if (item.imageList != null && item.imageList.size() > 0) {
			ImageLoader.getInstance().displayImage("file://" + item.imageList.get(0).getImagePath(), holder.iv);
		} else {
			holder.iv.setImageResource(R.drawable.find_add_pic);
		}
		return convertView;
	}

	class Holder {
		ImageView iv;
		TextView name;
		TextView count;
	}
}
