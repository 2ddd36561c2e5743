/*
 * Shows album images in a grid with a select mark on each cell, recording each choice both on the
 * ImageItem and in selectedPaths. The click handler enforces a combined cap: images already in
 * Bimp.drr plus new selections must stay below 9 before another can be added. When the cap is
 * reached it sends message 0 to the handler and changes nothing. After every change it reports the
 * new count through TextCallback. setSelectedUrls marks earlier choices before the grid is shown.
 */
package com.calnetor.education.chat.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnetor.education.R;
import com.calnetor.education.find.bean.ImageItem;
import com.calnetor.education.utils.Bimp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册里的图片格子。点右上角的勾选中/取消；连同 Bimp.drr 里已有的最多 9 张，超出时给 handler 发 0
 */
public class ImageGridAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageItem> dataList;
	/**
	 * Receives the empty message 0 when the selection cap is reached, so it must be non-null for
	 * that path.
	 */
	private Handler mHandler;
	/**
	 * Optional; while it is null, count changes are simply not reported.
	 */
	private TextCallback textcallback = null;
	/** 选中的图片：路径 → 路径 */
	public Map<String, String> selectedPaths = new LinkedHashMap<String, String>();

	public interface TextCallback {
		void onListen(int count);
	}

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, int count) {
		this.act = act;
		this.dataList = list;
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	/** 事先已选的图片显示为选中 */
	public void setSelectedUrls(String[] urls) {
		// With no urls or no data there is nothing to mark, and selectedPaths stays as it was.
		if (urls == null || dataList == null) {
			return;
		}
		// Checks every url against every item. Each matching item is marked, and because map keys
		// are unique, duplicate urls collapse into one entry.
		for (String url : urls) {
			for (ImageItem item : dataList) {
				if (url != null && url.equals(item.getImagePath())) {
					item.setSelected(true);
					selectedPaths.put(url, url);
				}
			}
		}
	}

	public List<ImageItem> getDataList() {
		return dataList;
	}

	public int getSelectedTotal() {
		return selectedPaths.size();
	}

	@Override
	public int getCount() {
		// A null dataList shows an empty grid instead of throwing; getItem and getView have no
		// such guard.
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
		final Holder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), holder.iv);
		holder.selected.setImageResource(item.isSelected() ? R.drawable.image_selected : R.drawable.image_unselected);
		// A new listener is set on every bind so it captures this position's item and holder,
		// replacing whatever the recycled cell carried.
		holder.selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = item.getImagePath();
				if (item.isSelected()) {
					item.setSelected(false);
					selectedPaths.remove(path);
				} else if (Bimp.drr.size() + selectedPaths.size() < 9) {
					item.setSelected(true);
					selectedPaths.put(path, path);
				} else {
					mHandler.sendEmptyMessage(0);
					// Returning here skips the redraw and the callback, since nothing changed.
					return;
				}
				holder.selected.setImageResource(item.isSelected() ? R.drawable.image_selected : R.drawable.image_unselected);
				if (textcallback != null) {
					textcallback.onListen(selectedPaths.size());
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the two views of a cell so findViewById runs once per inflation rather than on every
	 * bind.
	 */
	class Holder {
		ImageView iv;
		ImageView selected;
	}
}
