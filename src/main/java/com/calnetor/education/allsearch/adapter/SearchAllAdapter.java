/*
 * Binds a mixed list of search results into one list, where each SearchAllEntity's status string
 * picks which section of the shared row layout is shown: a leading text block, a trailing
 * clickable text block, a nested list of dynamic entries, or a nested list of resource entries.
 * Rows with status "3" and "4" hand their sub-lists to the inner ItemDynamicAdapter or
 * ItemResourceAdapter. Those inner adapters reuse this adapter's context, ImageLoader, display
 * options and getDate helper. Clicks on the trailing text and on nested entries start other
 * activities, passing an entity id or the search keyword read from the hosting activity.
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
import com.calnetor.education.allsearch.activity.SearchAllActivity;
import com.calnetor.education.allsearch.activity.SearchDynamicAcitvity;
import com.calnetor.education.allsearch.activity.SearchResourceAcitvity;
import com.calnetor.education.allsearch.entity.DynamicSearchEntity;
import com.calnetor.education.allsearch.entity.ResourceSearchEntity;
import com.calnetor.education.allsearch.entity.SearchAllEntity;
import com.calnetor.education.find.CircleDetailActivity;
import com.calnetor.education.find.FindExerciseDetail;
import com.calnetor.education.my.MySaveDetail;
import com.calnetor.education.view.ExpandListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

public class SearchAllAdapter extends BaseAdapter {

	/**
	 * Used to inflate every row, including nested ones, and to start activities; the status "2"
	 * click casts it to SearchAllActivity to read the keyword, so it must be that activity when
	 * such rows exist.
	 */
	private Context context;
	/**
	 * Held by reference and indexed directly by getCount and getView, so a null list fails on the
	 * first getCount call.
	 */
	private List<SearchAllEntity> list;
	private ImageLoader imageLoader;
	/**
	 * Shows the same placeholder while loading, for an empty URI and on failure, caches in memory
	 * and on disk, and decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for
	 * ARGB_8888; only the avatar call passes these options, while album images and covers use the
	 * loader's defaults.
	 */
	private DisplayImageOptions displayImageOptions;

	public SearchAllAdapter(Context context, List<SearchAllEntity> list) {
		super();
		this.context = context;
		this.list = list;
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
		return list.size();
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
		ViewHolder holder = null;
		// A new row view is inflated only when there is none to recycle; the holder stored as its
		// tag lets recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_all_search,
					null);
			holder.rl_first = (RelativeLayout) convertView
					.findViewById(R.id.rl_first);
			holder.tv_first_desc = (TextView) convertView
					.findViewById(R.id.tv_first_desc);
			holder.lv_dynamic = (ExpandListView) convertView
					.findViewById(R.id.lv_dynamic);
			holder.lv_resource = (ExpandListView) convertView
					.findViewById(R.id.lv_resource);
			holder.rl_end = (RelativeLayout) convertView
					.findViewById(R.id.rl_end);
			holder.tv_end_desc = (TextView) convertView
					.findViewById(R.id.tv_end_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Status is compared with equals, so it must be non-null; a value other than "1" to "4"
		// changes nothing, and a recycled row keeps the visibility and text it last had.
		final SearchAllEntity entity = list.get(position);
		String status = entity.getStatus();
		// Each branch sets all four sections explicitly so a recycled row never shows sections
		// left over from its previous status.
		if (status.equals("1")) {
			holder.rl_first.setVisibility(View.VISIBLE);
			holder.lv_dynamic.setVisibility(View.GONE);
			holder.lv_resource.setVisibility(View.GONE);
			holder.rl_end.setVisibility(View.GONE);
			holder.tv_first_desc.setText(entity.getDesc());
		} else if (status.equals("2")) {
			holder.rl_first.setVisibility(View.GONE);
			holder.lv_dynamic.setVisibility(View.GONE);
			holder.lv_resource.setVisibility(View.GONE);
			holder.rl_end.setVisibility(View.VISIBLE);
			holder.tv_end_desc.setText(entity.getDesc());
			// The listener is installed only for status "2" rows; on other rows it may remain from
			// an earlier bind, but the block it sits on is hidden.
			holder.rl_end.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The keyword is read from the activity at click time, not at bind time. A
					// description containing the first marker text opens the dynamic search, one
					// containing either of the other two opens the resource search, and any other
					// description does nothing.
					if (entity.getDesc().contains("朋友圈")) {
						context.startActivity(new Intent(context,
								SearchDynamicAcitvity.class).putExtra(
								"keyword",
								((SearchAllActivity) context).keyword));
					} else if (entity.getDesc().contains("文章")
							|| entity.getDesc().contains("活动")) {
						context.startActivity(new Intent(context,
								SearchResourceAcitvity.class).putExtra(
										"keyword",
										((SearchAllActivity) context).keyword));
					}
				}
			});
		} else if (status.equals("3")) {
			holder.rl_first.setVisibility(View.GONE);
			holder.lv_dynamic.setVisibility(View.VISIBLE);
			holder.lv_resource.setVisibility(View.GONE);
			holder.rl_end.setVisibility(View.GONE);
			// With a null dynamic list the nested list keeps whatever adapter it had from a
			// previous bind of this recycled view.
			if (entity.getDynamicList() != null) {
				holder.lv_dynamic.setAdapter(new ItemDynamicAdapter(entity
						.getDynamicList()));
			}
		} else if (status.equals("4")) {
			holder.rl_first.setVisibility(View.GONE);
			holder.lv_dynamic.setVisibility(View.GONE);
			holder.lv_resource.setVisibility(View.VISIBLE);
			holder.rl_end.setVisibility(View.GONE);
			// No null check here: ItemResourceAdapter.getCount calls size on this list, so the
			// resource list must be non-null for status "4" rows.
			holder.lv_resource.setAdapter(new ItemResourceAdapter(entity
					.getResourceList()));
		}

		return convertView;
	}

	/**
	 * Caches the six subviews of one outer row so each is looked up once per inflated view.
	 */
	private class ViewHolder {
		RelativeLayout rl_first;
		TextView tv_first_desc;
		ExpandListView lv_dynamic;
		ExpandListView lv_resource;
		RelativeLayout rl_end;
		TextView tv_end_desc;
	}

	/**
	 * Non-static inner class so it can reach the outer context, imageLoader, displayImageOptions
	 * and getDate; a fresh instance is created on every bind of a status "3" row.
	 */
	private class ItemDynamicAdapter extends BaseAdapter {

		private List<DynamicSearchEntity> dynamicList;

		public ItemDynamicAdapter(List<DynamicSearchEntity> dynamicList) {
			this.dynamicList = dynamicList;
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
			if (convertView == null) {
				holder = new DynamicViewHolder();
				convertView = View.inflate(context,
						R.layout.list_item_search_dynamic, null);
				holder.rl_dynamic = (RelativeLayout) convertView
						.findViewById(R.id.rl_dynamic);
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
			imageLoader.displayImage(dEntity.getAvatar(),
					holder.iv_dynamic_avatar, displayImageOptions);
			// create_time must be a numeric string of seconds; anything else makes Long.parseLong
			// throw and the whole row bind fails.
			holder.tv_dynamic_date.setText(getDate(Long.parseLong(dEntity
					.getCreate_time())));
			holder.tv_dynamic_nick.setText(dEntity.getName());
			String type = dEntity.getType();

			// Types "1" and "2" show the link panel with title and content; "3" shows plain
			// content without the album strip; "4" shows content plus the album strip.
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
				// Shows as many image slots as the album list holds, filled in order; for example
				// a size of 2 makes slots 1 and 2 visible and hides slot 3. Sizes 0 or above 3
				// match no case and leave the slots' visibility unchanged.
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
				// The label depends on count_album, a separate numeric string, not on the album
				// list size: "5" shows the label with 5 while at most three images appear, and "3"
				// hides it; a non-numeric value throws NumberFormatException.
				if (Integer.parseInt(dEntity.getCount_album()) > 3) {
					holder.tv_album4.setVisibility(View.VISIBLE);
					holder.tv_album4.setText("共" + dEntity.getCount_album()
							+ "张图片");
				} else {
					holder.tv_album4.setVisibility(View.GONE);
				}

			}
			// Routes by type at click time: "1" opens MySaveDetail with the id and the
			// isFromAllSearch flag, "2" opens FindExerciseDetail with ACTIVITY_ID and type 1, "3"
			// or "4" opens CircleDetailActivity with dynamic_id and type 1, and other types do
			// nothing.
			holder.rl_dynamic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dEntity.getType().equals("1")) {
						context.startActivity(new Intent(context,
								MySaveDetail.class).putExtra("id",
								dEntity.getDynamic_id()).putExtra(
								"isFromAllSearch", true));
					} else if (dEntity.getType().equals("2")) {
						context.startActivity(new Intent(context,
								FindExerciseDetail.class).putExtra(
								"ACTIVITY_ID", dEntity.getDynamic_id()).putExtra("type", 1));
					} else if (dEntity.getType().equals("3")||dEntity.getType().equals("4")) {
						context.startActivity(new Intent(context,
								CircleDetailActivity.class).putExtra(
								"dynamic_id", dEntity.getDynamic_id()).putExtra("type", 1));
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the subviews of one nested dynamic row, covering both the link panel and the
	 * text-with-album panel so either can be toggled without a new lookup.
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

	/**
	 * Non-static for the same reason as ItemDynamicAdapter; a new instance is created on every
	 * bind of a status "4" row.
	 */
	private class ItemResourceAdapter extends BaseAdapter {

		private List<ResourceSearchEntity> resourceList;

		public ItemResourceAdapter(List<ResourceSearchEntity> resourceList) {
			this.resourceList = resourceList;
		}

		@Override
		public int getCount() {
			return resourceList.size();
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
			ResourceViewHolder holder = null;
			if (convertView == null) {
				holder = new ResourceViewHolder();
				convertView = View.inflate(context,
						R.layout.list_item_search_resource, null);
				holder.rl_resource = (RelativeLayout) convertView
						.findViewById(R.id.rl_resource);
				holder.tv_resource_title = (TextView) convertView
						.findViewById(R.id.tv_resource_title);
				holder.tv_resource_content = (TextView) convertView
						.findViewById(R.id.tv_resource_content);
				holder.iv_resource_cover = (ImageView) convertView
						.findViewById(R.id.iv_resource_cover);
				holder.tv_resource_from_name = (TextView) convertView
						.findViewById(R.id.tv_resource_from_name);
				holder.tv_resource_date = (TextView) convertView
						.findViewById(R.id.tv_resource_date);

				convertView.setTag(holder);
			} else {
				holder = (ResourceViewHolder) convertView.getTag();
			}
			final ResourceSearchEntity rEntity = resourceList.get(position);
			// No display options are passed, so covers get the loader's default behaviour rather
			// than the placeholder and caching set in the constructor.
			imageLoader.displayImage(rEntity.getCover(),
					holder.iv_resource_cover);
			holder.tv_resource_title.setText(rEntity.getTitle());
			holder.tv_resource_content.setText(rEntity.getContent());
			holder.tv_resource_from_name.setText(rEntity.getName());
			holder.tv_resource_date.setText(getDate(Long.parseLong(rEntity
					.getCreate_time())));
			holder.rl_resource.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type "1" opens MySaveDetail with only the id, without the isFromAllSearch
					// flag the dynamic rows send; type "2" opens FindExerciseDetail without a type
					// extra; other types do nothing.
					if (rEntity.getType().equals("1")) {
						context.startActivity(new Intent(context,
								MySaveDetail.class).putExtra("id",
								rEntity.getResource_id()));
					} else if (rEntity.getType().equals("2")) {
						context.startActivity(new Intent(context,
								FindExerciseDetail.class).putExtra(
								"ACTIVITY_ID", rEntity.getResource_id()));
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the six subviews of one nested resource row.
	 */
	private class ResourceViewHolder {
		RelativeLayout rl_resource;
		TextView tv_resource_title;
		TextView tv_resource_content;
		ImageView iv_resource_cover;
		TextView tv_resource_from_name;
		TextView tv_resource_date;
	}

	// Formats a Unix timestamp given in seconds as yyyy-MM-dd.
	private String getDate(long seconds) {
		// Multiplies by 1000 because Date takes milliseconds, so 86400 becomes 86,400,000 ms, one
		// day past the epoch. Formatting uses the default time zone, so the printed day can differ
		// between devices in different zones.
		java.util.Date dat = new java.util.Date(seconds * 1000);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(gc.getTime());
		return date;
	}
}
