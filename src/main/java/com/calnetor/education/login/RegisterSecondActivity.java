/*
 * Runs the SMS-code step of phone sign-up. The mobile number and a type flag arrive as intent
 * extras. A code is requested as soon as the screen opens, and the user can ask for another. A
 * send the server accepts gives the resend view its dark background and starts a 60-second
 * countdown, which relabels the view each second and re-enables it when finished; a rejected or
 * failed send re-enables it at once. Pressing next has the server check the entered code, and on
 * acceptance the number and type are forwarded to SetPwdActivity.
 */
package com.calnetor.education.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.net.NetManger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSecondActivity extends BaseActivity implements View.OnClickListener {

	private String phoneNum;// 手机号

	private TextView send_code;
	private LinearLayout next_step;
	/**
	 * Read from the "type" extra, -1 when absent, and passed unchanged to both requests and on to
	 * SetPwdActivity.
	 */
	private int type;

	/**
	 * One countdown per screen, created in onCreate and started only after the server accepts a
	 * send.
	 */
	private TimeTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_register_step2);
		task = new TimeTask();
		initView();
	}

	public void initView() {
		setTitleTv("手机号注册");
		findViewById(R.id.title_right_tv).setVisibility(View.GONE);
		send_code = (TextView) findViewById(R.id.send_code);
		next_step = (LinearLayout) findViewById(R.id.receive_code_next);
		send_code.setOnClickListener(this);
		next_step.setOnClickListener(this);
		phoneNum = getIntent().getStringExtra("mobile");
		type = getIntent().getIntExtra("type", -1);
		code_edit = (EditText) findViewById(R.id.code_edit);
		phone_info = (TextView) findViewById(R.id.phone_info);
		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);

		if (phoneNum != null)
			phone_info.setText("已发送验证码到手机： " + phoneNum);
		// The first code is requested on entry; unlike the click path, send_code is not made
		// unclickable first.
		sendCode();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_code:
			// Blocks repeat taps while the request is in flight; rejection and network failure
			// re-enable it, while an accepted send leaves that to the countdown's onFinish.
			send_code.setClickable(false);
			sendCode();
			break;

		case R.id.next_btn:
			// Trimmed, so input made only of spaces counts as empty and no request is sent.
			String code = code_edit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast("验证码不能为空");
				return;
			}
			verifyCode(code);
			break;

		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	public void sendCode() {
		NetManger netManger = NetManger.getNetManger(RegisterSecondActivity.this);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonDataString = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(jsonDataString);
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					// Zero means the send was accepted; any other value shows the server's msg and
					// allows an immediate retry.
					switch (code) {
					case 0:
						send_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.code_dark_bg));
						showToast(msg);
						task.start();
						break;

					default:
						send_code.setClickable(true);
						showToast(msg);
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				send_code.setClickable(true);
				showToast("您的网络不给力，请稍后重试");

			}
		};
		netManger.sendVerifyCode(phoneNum, type, handler);

	}

	/**
	 * 验证code
	 */
	public void verifyCode(String code) {
		NetManger netManger = NetManger.getNetManger(RegisterSecondActivity.this);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonDataString = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(jsonDataString);
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					switch (code) {
					// This screen is not finished, so it stays beneath SetPwdActivity on the back
					// stack.
					case 0:
						Intent intent = new Intent(RegisterSecondActivity.this, SetPwdActivity.class);
						intent.putExtra("mobile", phoneNum);
						intent.putExtra("type", type);
						startActivity(intent);
						break;

					default:
						showToast(msg);
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToast("您的网络不给力，请稍后重试");

			}
		};
		// The type goes as its decimal string, so -1 is sent as "-1".
		netManger.verifyCode(phoneNum, type + "", code, handler);
	}

	private class TimeTask extends CountDownTimer {

		public TimeTask(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public TimeTask() {
			// 60000 ms in 1000 ms ticks; onTick shows the whole seconds left.
			super(60000, 1000);
		}

		@Override
		public void onFinish() {
			send_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.code_bg));
			send_code.setClickable(true);
			send_code.setText("发送验证码");

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59400 ms left shows as 59.
			send_code.setText(millisUntilFinished / 1000 + "秒后重发");

		}

	}

	/**
	 * Bound in initView, which must run before any click or response handler touches them.
	 */
	private EditText code_edit;
	private TextView phone_info;
	private Button next_btn;
}
