/*
 * Screen for posting a harvest share under an activity: text, plus images when SEND_CONTEXT_TYPE
 * is non-zero. Image paths are copied once from the static Bimp.drr into paths at creation, and
 * the grid and send then use that copy, so later changes to Bimp.drr do not reach this screen.
 * send posts through postHarvest with the activity id from public_user_id. PostBack finishes with
 * RESULT_OK once the server accepts, and onDestroy clears Bimp.drr when the screen closes in image
 * mode.
 */
package com.calnetor.education.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.PostHarvestResponse;
import com.calnetor.education.utils.Bimp;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享玩：把参加活动的收获（文字，或文字加拍照/相册里选的图片）分享到活动下。
 * Extras: SEND_CONTEXT_TYPE 0 只发文字，1 拍照，2 相册（图片路径在 Bimp.drr）；public_user_id 为活动 id。
 */
public class FindSharePlay extends BaseActivity {

	private EditText et_content;
	private int sendType;
	private String activityId;
	/**
	 * A snapshot of the selected paths. It stays empty in text mode, so the grid shows nothing
	 * there.
	 */
	private List<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_share_play);
		setTitleTv("分享玩");
		et_content = (EditText) findViewById(R.id.et_content);
		sendType = getIntent().getIntExtra("SEND_CONTEXT_TYPE", 0);
		activityId = getIntent().getStringExtra("public_user_id");
		if (sendType != 0) {
			paths.addAll(Bimp.drr);
		}
		GridView gv_images = (GridView) findViewById(R.id.gv_images);
		gv_images.setAdapter(new ImagesAdapter());
		setRightAction("发送", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String content = et_content.getText().toString().trim();
		// Text counts as empty when it is only whitespace, because it was trimmed above.
		if (paths.isEmpty() && TextUtils.isEmpty(content)) {
			ToastUtils.showToast("请输入分享的内容");
			return;
		}
		// Files keep the order in which the paths were selected.
		File[] files = new File[paths.size()];
		for (int i = 0; i < paths.size(); i++) {
			files[i] = new File(paths.get(i));
		}
		// type "1" 只有文字，"2" 文字加图片（分享列表按此显示）
		mNetManger.postHarvest(paths.isEmpty() ? "1" : "2", UserUtils.getUserId(), content,
				activityId, new PostBack(), files);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 已选的图片只属于这一次分享
		if (sendType != 0 && isFinishing()) {
			Bimp.drr.clear();
		}
	}

	/**
	 * Parses the reply into PostHarvestResponse. The screen finishes with RESULT_OK only when
	 * checkResponse passes; otherwise it stays open for another try.
	 */
	private class PostBack extends BaseJsonHandler<PostHarvestResponse> {

		@Override
		protected PostHarvestResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, PostHarvestResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, PostHarvestResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (checkResponse(response)) {
				ToastUtils.showToast(response.getMsg());
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	private class ImagesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(mContext);
				// Cells are built in code as squares 90dp on a side, converted to pixels; for
				// example, density 2 gives 180 px. Recycled cells keep their size.
				int size = (int) (90 * getResources().getDisplayMetrics().density);
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			imageLoader.displayImage("file://" + paths.get(position), iv);
			return iv;
		}
	}
}
