/*
 * Edits the user's signature with the same flow as the specialty screen but a 48-character cap.
 * The "value" extra preloads the field, a text watcher keeps number_count at the characters left,
 * and Done sends the text as the "signature" field. When showResult gets code 0, it saves the text
 * through UserUtils.saveSignature, returns it under the "signnature" extra and finishes.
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
 * 选择个性签名
 * 
 */
public class MyInfoSignature extends BaseActivity {

	private TextView title_right_tv;
	private TextView title_tv;
	private EditText showContent;
	private String value;
	private TextView number_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_self_show);
		value = getIntent().getStringExtra("value");
		number_count = (TextView) findViewById(R.id.number_count);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		showContent = (EditText) findViewById(R.id.showContent);
		// The filter is installed before the preset text is set, so that text also goes through
		// the 48-character limit.
		InputFilter[] filters = { new InputFilter.LengthFilter(48) };
		showContent.setFilters(filters);
		if (!TextUtils.isEmpty(value)) {
			showContent.setText(value);
		}
		title_tv.setText("个性签名");
		title_right_tv.setText("完成");
		/****
		 * 完成
		 */
		title_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current field text is sent as is; no local check runs before the request.
				mNetManger.changeInfo(UserUtils.getUserId(),
						UserUtils.getKey(), "signature", showContent.getText()
								.toString(), new showResult());
			}
		});
		// 显示剩余可输入的字数
		number_count
				.setText(48 - (value != null ? value.length() : 0) + "");
		showContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (number_count.getText().toString().length() == 48) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MyInfoSignature.this, "已达到字数限制",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length is captured as final so the posted Runnable can read it; for example,
				// 20 characters leaves "28".
				final int length = s.length();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						number_count.setText(48 - length + "");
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
			// The base handler runs first, then the raw reply is logged before its code is
			// checked.
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			L.printE("rawJsonResponse====" + rawJsonResponse);
			if (response != null) {
				int code = response.getCode();
				if (code == 0) {
					ToastUtils.showToast(response.getMsg());
					UserUtils.saveSignature(showContent.getText().toString());
					Intent intent = new Intent();
					// The caller has to read this exact key, spelled "signnature".
					intent.putExtra("signnature", showContent.getText()
							.toString());

					setResult(RESULT_OK, intent);
					finish();
				} else {
					// On a non-zero code the server's message is shown and the screen stays open
					// for another try.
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
