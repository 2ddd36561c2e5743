/*
 * Password-change screen: the "完成" title button calls modifyPassWord, which checks the three
 * trimmed fields and sends them with the user's id and key. ModifyPassBack parses the reply as
 * BaseJson, closes the screen when the code is 0, and shows the server message. On a network
 * failure it shows two toasts instead.
 */
package com.calnetor.education.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.UserUtils;

import org.apache.http.Header;

public class MySettingChangePwd extends BaseActivity implements OnClickListener {
	private TextView title_tv;
	private TextView title_right_tv;
	private EditText oldPasswordText;
	private EditText newPasswordText;
	private EditText confirmPasswordText;
	private NetManger manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_change_pwd);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_tv.setText("修改密码");
		title_right_tv.setText("完成");
		manager = NetManger.getNetManger(this);
		
		oldPasswordText = (EditText) findViewById(R.id.password);
		newPasswordText = (EditText) findViewById(R.id.password1);
		confirmPasswordText = (EditText) findViewById(R.id.password2);
		title_right_tv.setOnClickListener(this);
	}

	/**
	 * Checks the fields in order: old, new, confirm. Only the first empty one is reported, for
	 * example an empty new field with an empty confirm field shows only "新密码不能为空". Whitespace-only
	 * input counts as empty because of trim. The new and confirm values are sent as they are,
	 * without being compared here.
	 */
	public void modifyPassWord() {
		String oldPassword = oldPasswordText.getText().toString().trim();
		String newPassword = newPasswordText.getText().toString().trim();
		String confirmPassword= confirmPasswordText.getText().toString().trim();
		
		if (TextUtils.isEmpty(oldPassword)) {
			showToast("密码不能为空");
		} else if (TextUtils.isEmpty(newPassword)) {
			showToast("新密码不能为空");
		} else if (TextUtils.isEmpty(confirmPassword)) {
			showToast("确认密码不能为空");
		} else {
			manager.modifyPassWord(UserUtils.getUserId(),
					UserUtils.getKey(), oldPassword, newPassword, confirmPassword,
					new ModifyPassBack());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:
			modifyPassWord();
			break;
		default:
			break;
		}
	}
	
	public class ModifyPassBack extends
			BaseJsonHandler<BaseJson> {

		@Override
		protected BaseJson parseResponse(String data,
				boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			return gson.fromJson(data, BaseJson.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (response != null) {
				// Code 0 means success: the activity finishes after the message is shown. Any
				// other code keeps the screen open so the user can correct the input.
				if (response.getCode()==0) {
					showToast(response.getMsg());
					finish();
				}
				showToast(response.getMsg());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {
			super.onFailure(statusCode, headers, responseBytes, error);
			// Shows the HTTP status code on its own, then the generic network message.
			showToast(statusCode+"");
			showToast("您的网络不给力，请扫后重试");
		}
	}
}
