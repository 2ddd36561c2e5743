/*
 * Shows one group's QR code, avatar and name, all passed in through the launching Intent, and lets
 * the user save the QR image from a popup that slides up from the bottom. onCreate binds the views
 * first, then initData loads both images through the ImageLoader singleton and wires the two title
 * buttons. The option button builds a new PopupWindow each time; its backdrop, cancel and save
 * buttons all act on the shared pop field. qr_url is the other shared state: it comes from the
 * Intent and is replaced when getgroupfield receives code "0". The save button and saveImage read
 * it, and a successful save ends with a toast and dismissal of the popup.
 */
package com.calnetor.education.chat.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.utils.ImageUtils;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.utils.SDCardUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群二维码界面
 */
public class GroupQRCodeActivity extends BaseFragmentActivity implements
		OnClickListener {
	private ImageButton ib_back;
	private ImageButton ib_option;
	private TextView tv_group_name;
	private ImageView iv_avatar;
	private ImageView iv_qr_code;
	private ImageLoader imageLoader;
	/**
	 * Replaced on every showOptionPop call; each dismiss path checks it for null and isShowing
	 * first, so a tap after dismissal does nothing.
	 */
	private PopupWindow pop;
	/**
	 * Null when the Intent has no "qr_url" extra; the save button then does nothing.
	 */
	private String qr_url;
	private String group_num, group_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_qr_code);
		// Order matters: initData reads the view fields that initView assigns.
		initView();
		initData();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_option = (ImageButton) findViewById(R.id.ib_option);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
	}

	private void initData() {
		imageLoader = ImageLoader.getInstance();

		qr_url = getIntent().getStringExtra("qr_url");
		// The QR and avatar images load asynchronously into their ImageViews.
		imageLoader.displayImage(qr_url, iv_qr_code);
		imageLoader.displayImage(getIntent().getStringExtra("group_avatar"),
				iv_avatar);
		tv_group_name.setText(getIntent().getStringExtra("group_name"));
		group_name = getIntent().getStringExtra("group_name");
		ib_back.setOnClickListener(this);
		ib_option.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back and option ids are handled; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_option:
			showOptionPop(v);
			break;
		}
	}

	/**
	 * 显示选项
	 */
	private void showOptionPop(View v) {
		View contentView = View.inflate(this, R.layout.pop_qr_code_option, null);
		// Both sizes are MATCH_PARENT, so the popup covers the window and rl_pop acts as a
		// full-screen backdrop; focusable true lets the popup take touch and key input.
		pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		Animation fade_in = AnimationUtils.loadAnimation(mContext,
				R.anim.fade_in);

		// The whole content fades in while the ll_share panel slides in with its own animation.
		contentView.startAnimation(fade_in);
		LinearLayout ll_popup = (LinearLayout) contentView
				.findViewById(R.id.ll_share);
		Animation in_to_top = AnimationUtils.loadAnimation(mContext,
				R.anim.in_to_top);
		ll_popup.startAnimation(in_to_top);
		RelativeLayout rl_pop = (RelativeLayout) contentView
				.findViewById(R.id.rl_pop);
		Button bt_sava_qr_code = (Button) contentView
				.findViewById(R.id.bt_sava_qr_code);
		Button bt_cancel = (Button) contentView.findViewById(R.id.bt_cancel);

		// Tapping the backdrop outside the panel closes the popup, the same way Cancel does.
		rl_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		bt_sava_qr_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (qr_url != null) {
					saveImage(qr_url);
				}
			}
		});
		// Shown at the bottom of the window that holds v, with zero x and y offsets.
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}

	private void getgroupfield(String uid, String key, String group_num,
			String type) {
		// Shows a non-cancelable progress dialog, then posts uid, key, group_num and type as form
		// parameters.
		showProgress("群组详情", "加载中...", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.app-host.example/app/group/getgroupfield";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("group_num", group_num);
		params.put("type", type);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decoded with the platform default charset before JSON parsing.
				String result = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// For code "0", data.group_code replaces qr_url. For code "99", the progress
					// is hidden and RemoteLoginUtil takes over. Any other code is ignored, and
					// parse errors are only logged.
					if (jsonObject.getString("code").equals("0")) {
						JSONObject object = jsonObject.getJSONObject("data");
						qr_url = object.getString("group_code");
					} else if (jsonObject.getString("code").equals("99")) {
						hideProgress();
						new RemoteLoginUtil().remoteLoginToDo(
								GroupQRCodeActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network failures are swallowed here with no user feedback.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable e) {
			}
		});

	}

	// 保存该图片
	public void saveImage(String url) {
		File file = null;
		// Writes to DCIM/Camera on external storage only when the card is mounted and an external
		// cache dir exists; otherwise it falls back to the system root directory.
		if (SDCardUtils.isMounted() && getExternalCacheDir() != null) {
			// The name is the current millisecond timestamp plus ".jpg", so each save creates a
			// new file rather than overwriting.
			file = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera", System.currentTimeMillis() + ".jpg");
		} else {
			file = new File(Environment.getRootDirectory(),
					System.currentTimeMillis() + ".jpg");
		}
		if (!file.exists()) {
			try {
				// A failure to create the file is only logged, and the download below still runs.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// ImageUtils writes qr_url into file and calls back when it finishes; the callback
		// confirms with a toast and closes the popup if it is still open.
		ImageUtils.saveImageFile(qr_url, file, new ImageUtils.SaveFinishCallback() {

			@Override
			public void onSaveFinish() {
				Toast.makeText(GroupQRCodeActivity.this, "图片保存成功", Toast.LENGTH_LONG).show();
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
	}
}
