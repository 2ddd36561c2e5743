/*
 * Lets the user edit a "成长号" name, checks it locally with isEduName, and only then sends it to the
 * server through mNetManger.changeInfo under the field "name". The showResult handler receives the
 * reply. When its code is 0, it stores the text through UserUtils.saveUserName, returns it to the
 * caller as the "eduname" result extra and finishes.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.utils.L;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;

import org.apache.http.Header;

/**
 * 选择昵称
 */
public class MyInfoChooseEduName extends BaseActivity {

	private TextView title_right_tv;
	private TextView title_tv;
	private EditText eduNameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_change_name);
		eduNameInput = (EditText) findViewById(R.id.ed1);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("成长号");
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setText("完成");
		/**
		 * 提交按钮的方法点击
		 */
		title_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Invalid input never reaches the network; the user only sees a toast.
				if (isEduName(eduNameInput.getText().toString())) {
					mNetManger.changeInfo(UserUtils.getUserId(),
							UserUtils.getKey(), "name", eduNameInput.getText()
									.toString(), new showResult());
				} else {
					ToastUtils.showToast("请输入正确的昵称");
				}
			}
		});
	}

	/*-
	 * 验证昵称合法性 匹配 字母开头，允许2-20字节，允许字母数字下划线减号
	 * 
	 */
	public static boolean isEduName(String name) {
		// Null or empty input is rejected before the regex runs.
		if (name == null || name.length() == 0) {
			return false;
		} else {
			// matches() must cover the whole string, so a name is one letter followed by 1 to 19
			// letters, digits, underscores or hyphens, 2 to 20 characters in all: "ab_1" passes,
			// while "a" (too short) and "1ab" (digit first) fail.
			String eduNamePattern = "^[a-zA-Z][a-zA-Z0-9_-]{1,19}";
			if (name.matches(eduNamePattern)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 修改昵称返回的信息
	 * 
	 */
	private class showResult extends BaseJsonHandler<BaseJson> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			L.printE("rawJsonResponse====" + rawJsonResponse);
			// A null parse result is ignored silently and the screen stays open.
			if (response != null) {
				int code = response.getCode();
				if (code == 0) {
					ToastUtils.showToast(response.getMsg());
					//将成长号通过工具类保存起来
					UserUtils.saveUserName(eduNameInput.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("eduname", eduNameInput.getText().toString());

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
