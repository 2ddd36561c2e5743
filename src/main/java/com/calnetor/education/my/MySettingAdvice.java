/*
 * Feedback screen: the right title button "发送" sends the text typed in et_feed to the server
 * together with the current user's id and key. Those credentials are read once in onCreate.
 * MyFeedMsgBack parses the reply and shows a success toast when checkResponse accepts it.
 */
package com.calnetor.education.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.MyFeedMsgResponse;
import com.calnetor.education.net.NetManger;

import org.apache.http.Header;

public class MySettingAdvice extends BaseActivity implements OnClickListener {
	private TextView title_tv;
	private TextView title_right_tv;
	private EditText et_feed;
	private int uid;
	private String key;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_advice);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		et_feed = (EditText) findViewById(R.id.et_feed);
		title_tv.setText("意见反馈");
		title_right_tv.setText("发送");
		title_right_tv.setOnClickListener(this);
		// Integer.valueOf throws NumberFormatException when the stored user id is not a decimal
		// integer, which would stop onCreate.
		uid= Integer.valueOf(LoginUserProvider.getcurrentUserBean(MySettingAdvice.this).getId());
		key= LoginUserProvider.getcurrentUserBean(MySettingAdvice.this).getKey();
	}

	@Override
	public void onClick(View v) {
		// The text is read on every click before the view check and sent as typed, with no
		// trimming or empty check.
		content = et_feed.getText().toString();
		switch (v.getId()) {
		case R.id.title_right_tv:
			
			NetManger.getNetManger(MySettingAdvice.this).getFeedMsg(uid, key, content, new MyFeedMsgBack());
			break;

		default:
			break;
		}

	}
	private class MyFeedMsgBack extends
	BaseJsonHandler<MyFeedMsgResponse>{

		@Override
		protected MyFeedMsgResponse parseResponse(
				String data, boolean isFailure)
				throws Throwable {
			
			return mGson.fromJson(data, MyFeedMsgResponse.class);
		}

		@Override
		public void onSuccess(int statusCode,
				Header[] headers, String rawJsonResponse,
				MyFeedMsgResponse response) {
			super.onSuccess(statusCode, headers,
					rawJsonResponse, response);
			// The success toast appears only when checkResponse accepts the parsed reply; the
			// server msg goes only to the log.
			if (checkResponse(response)) {
				Log.i("msg",response.getMsg() );
				Toast.makeText(MySettingAdvice.this, "添加反馈数据成功", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
