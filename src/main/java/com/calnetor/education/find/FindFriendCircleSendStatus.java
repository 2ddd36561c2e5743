/*
 * Screen for posting a status to the friend circle, in one of three modes chosen from the intent:
 * relaying an item given by public_user_id, text only, or text with images. Selected image paths
 * live in the static Bimp.drr list, which this screen shares with the picker and the large-image
 * viewer. The grid reads that list directly, paths the viewer deletes are removed from it, and it
 * is cleared on back and after a successful post so the next post starts empty. send chooses
 * between two network calls, and SendBack closes the screen with RESULT_OK once the server accepts
 * the post.
 */
package com.calnetor.education.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.Bimp;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.view.LargeImageActivity;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;

/**
 * 发表动态：只发文字（SEND_CONTEXT_TYPE 0）、拍照（1）或相册选图（2），图片在 Bimp.drr 里；
 * 带 public_user_id 时是把活动/文章（iamge、title、type）转发到朋友圈。发送成功返回 RESULT_OK。
 */
public class FindFriendCircleSendStatus extends BaseActivity {
	/**
	 * Request code that lets onActivityResult recognise the large-image viewer's result.
	 */
	private static final int REQUEST_LARGE_IMAGE = 1;
	private EditText et_content;
	private GridView gv_images;
	private ImageAdapter adapter;
	private int sendContextType;
	private String relayId;
	private String relayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_status);
		setTitleTv("发表动态");
		setRightAction("发送", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		// Defaults to 0, text only, when the caller passes no mode.
		sendContextType = getIntent().getIntExtra(FindFriendCircle.sendContentType, 0);
		relayId = getIntent().getStringExtra("public_user_id");
		// "type" is read as an untyped extra and converted with String.valueOf, so an int or a
		// String extra both work. A missing extra leaves relayType null.
		Object type = getIntent().getExtras() == null ? null : getIntent().getExtras().get("type");
		relayType = type == null ? null : String.valueOf(type);

		et_content = (EditText) findViewById(R.id.et_content);
		gv_images = (GridView) findViewById(R.id.gv_images);
		LinearLayout ll_forward = (LinearLayout) findViewById(R.id.ll_forward);
		// A relay id takes precedence over sendContextType, so a relay never shows the image grid.
		if (relayId != null) {
			// 转发活动或文章：显示它的封面和标题，不带图片
			ll_forward.setVisibility(View.VISIBLE);
			gv_images.setVisibility(View.GONE);
			imageLoader.displayImage(getIntent().getStringExtra("iamge"), (ImageView) findViewById(R.id.iv_forward_image));
			((TextView) findViewById(R.id.tv_forward_title)).setText(getIntent().getStringExtra("title"));
		} else if (sendContextType == 0) {
			gv_images.setVisibility(View.GONE);
		} else {
			adapter = new ImageAdapter();
			gv_images.setAdapter(adapter);
			// Tapping a picture opens the viewer at that position. Tapping the trailing add cell
			// opens TestPicActivity to pick more images.
			gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position < Bimp.drr.size()) {
						Intent intent = new Intent(mContext, LargeImageActivity.class);
						// Passes a copy, so the viewer gets the paths as they are now, not the
						// live shared list.
						intent.putStringArrayListExtra("urls", new ArrayList<String>(Bimp.drr));
						intent.putExtra("position", position);
						startActivityForResult(intent, REQUEST_LARGE_IMAGE);
					} else {
						startActivity(new Intent(mContext, TestPicActivity.class));
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 看大图时删掉的图片以空格分隔返回
		if (requestCode == REQUEST_LARGE_IMAGE && resultCode == RESULT_OK && data != null) {
			String delPos = data.getStringExtra("delPos");
			if (!TextUtils.isEmpty(delPos)) {
				for (String path : delPos.split(" ")) {
					Bimp.drr.remove(path);
				}
				// adapter exists only in image mode. The viewer is started only from that mode's
				// grid, so this result arrives only when adapter is set.
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void send() {
		String content = et_content.getText().toString().trim();
		UserModel user = LoginUserProvider.getcurrentUserBean(this);
		// Relay posts skip the empty check and send the text, which may be empty, with the relay
		// type and id and no files.
		if (relayId != null) {
			mNetManger.sendStatus1(user.getId(), user.getKey(), content, null, new SendBack(), relayType, relayId);
			return;
		}
		// A text or image post must have some text after trimming, or at least one image.
		if (TextUtils.isEmpty(content) && Bimp.drr.isEmpty()) {
			ToastUtils.showToast("请输入内容");
			return;
		}
		// Files follow the order in Bimp.drr, which is the order the images appear in the grid.
		File[] files = new File[Bimp.drr.size()];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(Bimp.drr.get(i));
		}
		// This call takes the user id as an int, while the relay call passes it as a String.
		mNetManger.sendStatus(Integer.parseInt(user.getId()), user.getKey(), content, null, new SendBack(), files);
	}

	@Override
	public void back(View view) {
		// Clearing on leave keeps an abandoned selection from showing up in the next post.
		Bimp.drr.clear();
		super.back(view);
	}

	@Override
	public void onBackPressed() {
		Bimp.drr.clear();
		super.onBackPressed();
	}

	/**
	 * On a response that passes checkResponse it shows the server message, clears the selection
	 * and returns RESULT_OK. A rejected response leaves the screen open with its content.
	 * parseResponse maps the raw JSON to BaseJson with Gson.
	 */
	private class SendBack extends BaseJsonHandler<BaseJson> {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (checkResponse(response)) {
				ToastUtils.showToast(response.getMsg());
				Bimp.drr.clear();
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseJson.class);
		}
	}

	/** 已选的图片，未满 9 张时最后一格是“添加” */
	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// At most nine images. For example, 3 picked gives 4 cells, the last being the add
			// cell, while 9 picked gives 9 cells and no add cell.
			return Bimp.drr.size() < 9 ? Bimp.drr.size() + 1 : Bimp.drr.size();
		}

		@Override
		public Object getItem(int position) {
			return position < Bimp.drr.size() ? Bimp.drr.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_send_status_image, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.image);
			if (position < Bimp.drr.size()) {
				imageLoader.displayImage("file://" + Bimp.drr.get(position), iv);
			} else {
				// Cancels any pending load into this recycled view, so a late picture cannot cover
				// the add icon.
				imageLoader.cancelDisplayTask(iv);
				iv.setImageResource(R.drawable.find_add_pic);
			}
			return convertView;
		}
	}
}
