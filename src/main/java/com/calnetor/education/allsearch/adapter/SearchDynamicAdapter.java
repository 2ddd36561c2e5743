/*
 * Binds a flat list of DynamicSearchEntity items to rows, with the same per-item logic as the
 * ItemDynamicAdapter nested in SearchAllAdapter, but standalone, with its own context, loader,
 * options and date helper. Each row shows an avatar, a name and a formatted creation date.
 * Depending on type, it then shows a link panel, plain text, or text with up to three album images
 * and a count label. A click on the row opens a detail activity chosen by the same type.
 */
package com.calnetor.education.allsearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.allsearch.entity.DynamicSearchEntity;
import com.calnetor.education.find.CircleDetailActivity;
import com.calnetor.education.find.FindExerciseDetail;
import com.calnetor.education.my.MySaveDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

public class SearchDynamicAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and to start detail activities when a row is clicked.
	 */
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Applied only to the avatar: the same placeholder for loading, empty URI and failure, memory
	 * and disk caching, and 2-byte RGB_565 pixels; album images use the loader's defaults.
	 */
	private DisplayImageOptions displayImageOptions;
	/**
	 * Held by reference and read directly by getCount and getView, so it must be non-null.
	 */
	private List<DynamicSearchEntity> dynamicList;

	public SearchDynamicAdapter(Context context, List<DynamicSearchEntity> dynamicList) {
		super();
		this.context = context;
		this.dynamicList = dynamicList;
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_198)
				.showImageForEmptyUri(R.drawable.ic_default_198)
				.showImageOnFail(R.drawable.ic_default_198).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return dynamicList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicViewHolder holder = null;
		// A row view is inflated only when none is offered for reuse; the holder stored as its tag
		// avoids repeated findViewById calls on recycled rows.
		if (convertView == null) {
			holder = new DynamicViewHolder();
			convertView = View.inflate(context,
					R.layout.list_item_search_dynamic, null);
			holder.rl_dynamic = (RelativeLayout) convertView.findViewById(R.id.rl_dynamic);
			holder.iv_dynamic_avatar = (ImageView) convertView
					.findViewById(R.id.iv_dynamic_avatar);
			holder.tv_dynamic_nick = (TextView) convertView
					.findViewById(R.id.tv_dynamic_nick);
			holder.tv_dynamic_date = (TextView) convertView
					.findViewById(R.id.tv_dynamic_date);
			holder.rl_no_link = (RelativeLayout) convertView
					.findViewById(R.id.rl_no_link);
			holder.tv_dynamic_content = (TextView) convertView
					.findViewById(R.id.tv_dynamic_content);
			holder.ll_album = (LinearLayout) convertView
					.findViewById(R.id.ll_album);
			holder.iv_album1 = (ImageView) convertView
					.findViewById(R.id.iv_album1);
			holder.iv_album2 = (ImageView) convertView
					.findViewById(R.id.iv_album2);
			holder.iv_album3 = (ImageView) convertView
					.findViewById(R.id.iv_album3);
			holder.tv_album4 = (TextView) convertView
					.findViewById(R.id.tv_album4);
			holder.rl_has_link = (RelativeLayout) convertView
					.findViewById(R.id.rl_has_link);
			holder.tv_link_title = (TextView) convertView
					.findViewById(R.id.tv_link_title);
			holder.tv_link_content = (TextView) convertView
					.findViewById(R.id.tv_link_content);
			convertView.setTag(holder);
		} else {
			holder = (DynamicViewHolder) convertView.getTag();
		}

		final DynamicSearchEntity dEntity = dynamicList.get(position);
		imageLoader.displayImage(dEntity.getAvatar(), holder.iv_dynamic_avatar, displayImageOptions);
		// create_time must parse as a long number of seconds, or Long.parseLong throws and the row
		// cannot be bound.
		holder.tv_dynamic_date.setText(getDate(Long.parseLong(dEntity.getCreate_time())));
		holder.tv_dynamic_nick.setText(dEntity.getName());
		String type = dEntity.getType();

		// The type string must be non-null; "1" or "2" shows the link panel, "3" plain text, "4"
		// text with the album strip, and any other value leaves a recycled row's panels as they
		// were.
		if (type.equals("1") || type.equals("2")) {
			holder.rl_has_link.setVisibility(View.VISIBLE);
			holder.rl_no_link.setVisibility(View.GONE);
			holder.tv_link_title.setText(dEntity.getTitle());
			holder.tv_link_content.setText(dEntity.getContent());
		} else if (type.equals("3")) {
			holder.rl_has_link.setVisibility(View.GONE);
			holder.rl_no_link.setVisibility(View.VISIBLE);
			holder.ll_album.setVisibility(View.GONE);
			holder.tv_dynamic_content.setText(dEntity.getContent());
		} else if (type.equals("4")) {
			holder.rl_has_link.setVisibility(View.GONE);
			holder.rl_no_link.setVisibility(View.VISIBLE);
			holder.ll_album.setVisibility(View.VISIBLE);
			holder.tv_dynamic_content.setText(dEntity.getContent());
			// Fills image slots in order up to the album list size; a size of 3 shows all three
			// slots, while 0 or more than 3 matches no case and leaves the slots' visibility
			// unchanged.
			switch (dEntity.getAlbumList().size()) {
			case 1:
				holder.iv_album1.setVisibility(View.VISIBLE);
				holder.iv_album2.setVisibility(View.GONE);
				holder.iv_album3.setVisibility(View.GONE);
				imageLoader.displayImage(dEntity.getAlbumList().get(0),
						holder.iv_album1);
				break;
			case 2:
				holder.iv_album1.setVisibility(View.VISIBLE);
				holder.iv_album2.setVisibility(View.VISIBLE);
				holder.iv_album3.setVisibility(View.GONE);

				imageLoader.displayImage(dEntity.getAlbumList().get(0),
						holder.iv_album1);
				imageLoader.displayImage(dEntity.getAlbumList().get(1),
						holder.iv_album2);
				break;
			case 3:
				holder.iv_album1.setVisibility(View.VISIBLE);
				holder.iv_album2.setVisibility(View.VISIBLE);
				holder.iv_album3.setVisibility(View.VISIBLE);

				imageLoader.displayImage(dEntity.getAlbumList().get(0),
						holder.iv_album1);
				imageLoader.displayImage(dEntity.getAlbumList().get(1),
						holder.iv_album2);
				imageLoader.displayImage(dEntity.getAlbumList().get(2),
						holder.iv_album3);
				break;
			}
			// Driven by the separate count_album string, so "7" shows the label with 7 even though
			// at most three images appear, while "2" or "3" hides it.
			if (Integer.parseInt(dEntity.getCount_album()) > 3) {
				holder.tv_album4.setVisibility(View.VISIBLE);
				holder.tv_album4.setText("共" + dEntity.getCount_album()
						+ "张图片");
			} else {
				holder.tv_album4.setVisibility(View.GONE);
			}

		}
		// Type is read again at click time from the captured entity. "1" goes to MySaveDetail with
		// the id and isFromAllSearch set, "2" to FindExerciseDetail with ACTIVITY_ID and type 1,
		// and "3" or "4" to CircleDetailActivity with dynamic_id and type 1.
		holder.rl_dynamic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dEntity.getType().equals("1")){
					context.startActivity(new Intent(context, MySaveDetail.class).putExtra("id", dEntity.getDynamic_id()).putExtra("isFromAllSearch", true));
				}else if(dEntity.getType().equals("2")){
					context.startActivity(new Intent(context, FindExerciseDetail.class).putExtra("ACTIVITY_ID", dEntity.getDynamic_id()).putExtra("type", 1));
				}else if (dEntity.getType().equals("3") || dEntity.getType().equals("4")) {
					context.startActivity(new Intent(context, CircleDetailActivity.class).putExtra("dynamic_id", dEntity.getDynamic_id()).putExtra("type", 1));
				}
			}
		});

		return convertView;
	}
	
	/**
	 * Holds both the link panel and the text-with-album panel of a row so either can be shown or
	 * hidden on reuse without a new lookup.
	 */
	private class DynamicViewHolder {
		RelativeLayout rl_dynamic;
		ImageView iv_dynamic_avatar;
		TextView tv_dynamic_nick;
		TextView tv_dynamic_date;
		RelativeLayout rl_no_link;
		TextView tv_dynamic_content;
		LinearLayout ll_album;
		ImageView iv_album1;
		ImageView iv_album2;
		ImageView iv_album3;
		TextView tv_album4;
		RelativeLayout rl_has_link;
		TextView tv_link_title;
		TextView tv_link_content;
	}
	
	// Formats a Unix timestamp given in seconds as yyyy-MM-dd.
	private String getDate(long seconds) {
		// Multiplies by 1000 because Date expects milliseconds, so 3600 becomes 3,600,000 ms, one
		// hour past the epoch; the output uses the default time zone, so the day shown can vary by
		// zone.
		java.util.Date dat = new java.util.Date(seconds * 1000);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(gc.getTime());
		return date;
	}
}
