/*
 * Edits the user's specialty text in the my_info_self_show layout, preloaded from the "value"
 * intent extra and capped at 100 characters. A text watcher keeps number_count showing the
 * characters left, and the Done button sends the text to the server as the "specialty" field. On a
 * reply with code 0, showResult saves the text through UserUtils.saveSpecialty, returns it as the
 * "specific" extra and finishes.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.utils.L;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;

import org.apache.http.Header;

/**
 * 选择特长
 * 
 */
public class MyInfoSelfSpecific extends BaseActivity {

	private TextView title_right_tv;
	private TextView title_tv;
	private String value;
	private EditText showContent;
	private TextView number_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_self_show);
		number_count = (TextView) findViewById(R.id.number_count);
		// This may be null when the caller passes no extra; the later uses guard for that.
		value = getIntent().getStringExtra("value");
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		showContent = (EditText) findViewById(R.id.showContent);
		showContent.setHint("请编辑特长");
		if (!TextUtils.isEmpty(value)) {
			showContent.setText(value);
		}
		// LengthFilter stops edits from growing the text past 100 characters.
		InputFilter[] filters = { new InputFilter.LengthFilter(100) };
		showContent.setFilters(filters);
		title_tv.setText("特长");
		title_right_tv.setText("完成");
		/****
		 * 完成的点击
		 */
		title_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNetManger.changeInfo(UserUtils.getUserId(),
						UserUtils.getKey(), "specialty", showContent.getText()
								.toString(), new showResult());

			}
		});
		// Sets the initial remaining count: a preset of 30 characters shows 70, and no preset
		// shows 100.
		number_count
				.setText(100 - (value != null ? value.length() : 0) + "");
		number_count.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

		showContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (number_count.getText().toString().length() == 48) {
					Toast.makeText(MyInfoSelfSpecific.this, "已达到字数限制",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// The length is copied into a final local so the posted Runnable can use it after
				// the callback returns.
				final int length = s.length();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Uses the same formula as the initial count, so the counter tracks every
						// edit; for example, 12 characters typed shows 88.
						number_count.setText(100 - length + "");
					}
				});
			}
		});

	}

	/**
	 * 返回请求结果
	 * 
	 */
	private class showResult extends BaseJsonHandler<BaseJson> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			L.printE("rawJsonResponse====" + rawJsonResponse);
			if (response != null) {
				int code = response.getCode();
				if (code == 0) {
					ToastUtils.showToast(response.getMsg());
					// The text is saved locally only after the server accepts it.
					UserUtils.saveSpecialty(showContent.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("specific", showContent.getText()
							.toString());

					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtils.showToast(response.getMsg());
				}
			}
		}

		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, BaseJson.class);
		}
	}
}
