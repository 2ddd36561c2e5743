/*
 * Shows the items a public account has published, reloading them every time the screen resumes.
 * onResume calls loadData, which sends the user id, key, public_id and type through NetManger.
 * PublicNumberBack parses the reply with Gson and, when the code is 0, hands it to initView, which
 * rebuilds the container from scratch. Each item of type "1" or "6" becomes a card: its first
 * value is the headline and any further values are listed by ArticleAdapter. The item type decides
 * whether a tap opens MySaveDetail or FindExerciseDetail, while the top image opens
 * KinderGarenDetailActivity for the same public_id.
 */
package com.calnetor.education.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.find.FindExerciseDetail;
import com.calnetor.education.model.PublicInfoEntity;
import com.calnetor.education.model.PublicInfoItem;
import com.calnetor.education.model.PublicInfoItem1;
import com.calnetor.education.my.MySaveDetail;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class PublicNumberDetailActivity extends BaseActivity implements OnClickListener {
	private NetManger manger;
	/**
	 * Read from the intent once; used both for the request and as the extra passed to
	 * KinderGarenDetailActivity.
	 */
	private String public_id;
	private ImageView iv_people_detail;
	private String type;
	/**
	 * Defaults to 0 when the launching intent has no "from" extra.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_chatpublicnumber);
		iv_people_detail = (ImageView) findViewById(R.id.iv_people_detail);
		iv_people_detail.setOnClickListener(this);
		public_id = getIntent().getStringExtra("public_id");
		type = getIntent().getStringExtra("type");
		from=getIntent().getIntExtra("from", 0);
	
		// Must be set here, because loadData runs from onResume, which the lifecycle calls only
		// after onCreate.
		manger = NetManger.getNetManger(this);
	}

	public void loadData() {
		// The fourth argument is passed as null. The reply arrives asynchronously in a fresh
		// PublicNumberBack.
		manger.getPublicNumberInfo(UserUtils.getUserId(), UserUtils.getKey(), public_id, null, type,
				new PublicNumberBack());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_people_detail:
			Intent intent = new Intent(PublicNumberDetailActivity.this, KinderGarenDetailActivity.class);
			intent.putExtra("public_id", public_id);
			// "from" is forwarded only when non-zero, so the next screen receives no extra at all
			// unless one was supplied here.
			if(from!=0){
				intent.putExtra("from", from);
			}
			this.startActivity(intent);
			break;

		default:
			break;
		}

	}

	public class PublicNumberBack extends BaseJsonHandler<PublicInfoEntity> {

		@Override
		protected PublicInfoEntity parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			// The whole body is mapped onto PublicInfoEntity, so the JSON field names must match
			// that model.
			return gson.fromJson(rawJsonResponse, PublicInfoEntity.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PublicInfoEntity response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (response != null) {
				// Only code 0 rebuilds the list. The server message is toasted for every code,
				// success included.
				if (response.getCode() == 0) {
					initView(response);
				}
				ToastUtils.showToast(response.getMsg());
			}
		}

	}

	public void initView(PublicInfoEntity data) {

		LinearLayout parent_wrapper = (LinearLayout) this.findViewById(R.id.parent_wrapper);
		// Clears the cards from any earlier load, since each onResume calls loadData again and
		// would otherwise stack duplicates.
		parent_wrapper.removeAllViewsInLayout();
		final List<PublicInfoItem1> datas = data.getData();
		for (int i = 0; i < data.getData().size(); i++) {
			final PublicInfoItem1 innerData = datas.get(i);
			// Only types "1" and "6" produce a card. Type "2" falls into an empty branch, and any
			// other type adds nothing.
			if ("1".equals(innerData.getType()) || "6".equals(innerData.getType())) {
				View item = View.inflate(this, R.layout.activity_public_detail_item, null);
				TextView time = (TextView) item.findViewById(R.id.time);
				// The time string holds seconds and must be numeric; anything else makes
				// Long.valueOf throw NumberFormatException.
				time.setText(getDateFormat(Long.valueOf(innerData.getTime())));
				ImageView image1 = (ImageView) item.findViewById(R.id.image1);
				// Reads index 0 unchecked, so each card item needs at least one value.
				ImageLoader.getInstance().displayImage(innerData.getValue().get(0).getCover(), image1);
				TextView content1 = (TextView) item.findViewById(R.id.content1);
				content1.setText(innerData.getValue().get(0).getTitle());
				FrameLayout first_parent = (FrameLayout) item.findViewById(R.id.first_parent);
				first_parent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// innerData is final so the listener can read the item captured for this
						// card.
						String id = innerData.getValue().get(0).getId();
						Intent intent = new Intent();
						// The type picks the target screen. "1" opens MySaveDetail with "id", and
						// "6" opens FindExerciseDetail with "ACTIVITY_ID".
						if ("1".equals(innerData.getType())) {
							intent.setClass(PublicNumberDetailActivity.this, MySaveDetail.class);
							intent.putExtra("id", id);
						} else if ("6".equals(innerData.getType())) {//跳转到活动
							intent.setClass(PublicNumberDetailActivity.this, FindExerciseDetail.class);
							intent.putExtra("ACTIVITY_ID", id);
						}
						PublicNumberDetailActivity.this.startActivity(intent);
					}
				});
				ListView list = (ListView) item.findViewById(R.id.article_inner_list);
				// The first value already fills the header, so only the rest go to the inner list.
				// For example, 4 values give subList(1, 4), which is 3 rows. With 1 value no
				// adapter is set.
				if (innerData.getValue().size() > 1) {
					list.setAdapter(
							new ArticleAdapter(this, innerData.getValue().subList(1, innerData.getValue().size()),
									innerData.getType()));
				}

				parent_wrapper.addView(item);
			} else if (innerData.getType().equals("2")) {
			}
		}

	}

	/**
	 * 设置日期格式
	 * 
	 * @param lastUpdateTime
	 * @return
	 */
	public String getDateFormat(long lastUpdateTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The server sends seconds and Date expects milliseconds. For example, 86400 becomes
		// 86400000 ms, one day after the epoch, formatted in the device's default time zone.
		Date date = new Date(lastUpdateTime * 1000);
		return format.format(date);

	}

	/**
	 * 1/6文章类的展示
	 * 
	 *
	 */
	public class ArticleAdapter extends BaseAdapter {

		private Context context;
		private List<PublicInfoItem> data;
		/**
		 * The parent item's type, either "1" or "6", because initView creates this adapter only in
		 * that branch. It picks where a row tap leads.
		 */
		private String type;

		public ArticleAdapter(Context context, List<PublicInfoItem> data, String type) {
			this.context = context;
			this.data = data;
			this.type = type;
		}

		@Override
		public int getCount() {
			return data.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and its holder only when there is no recycled view; otherwise reuses
			// the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.activity_public_article_item, null);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(data.get(position).getCover(), holder.image);
			holder.content.setText(data.get(position).getTitle());
			// A new listener is set on every bind, so a recycled row opens the entry for its
			// current position, not the one it first showed.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if ("1".equals(type)) {
						intent.setClass(PublicNumberDetailActivity.this, MySaveDetail.class);
						// The same routing as the header card: "1" sends the id as "id", and "6"
						// sends it as "ACTIVITY_ID".
						intent.putExtra("id", data.get(position).getId());
					} else if ("6".equals(type)) {//跳转到活动
						intent.setClass(PublicNumberDetailActivity.this, FindExerciseDetail.class);
						intent.putExtra("ACTIVITY_ID", data.get(position).getId());
					}
					PublicNumberDetailActivity.this.startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView content;
			private ImageView image;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the content each time the user returns to
		// this screen.
		loadData();
	}
}
