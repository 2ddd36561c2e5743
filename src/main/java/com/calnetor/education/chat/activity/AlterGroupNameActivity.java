/*
 * Renames a group chat. The current name arrives as the "group_name" extra and is shown as a hint,
 * while the group id arrives as "group_num". Save posts the new name to the group update endpoint
 * with type "1". On code "0" the screen returns the name under "data" with RESULT_OK and finishes.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改群聊名称
 */
public class AlterGroupNameActivity extends BaseFragmentActivity {
	private EditText et_group_name;
	private String group_num;
	private UserModel currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_group_name);
		setBackAction();
		setTitleTv("群聊名称");

		// Supplies the uid and key sent with the update request.
		currentUser = LoginUserProvider.getcurrentUserBean(this);
		group_num = getIntent().getStringExtra("group_num");

		setRightAction("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank name after trimming sends nothing and shows no message.
				if (et_group_name.getText().toString().trim().length() > 0) {
					updategroupinfo(currentUser.getId(), currentUser.getKey(),
							group_num, "1", et_group_name.getText().toString()
									.trim());
				}
			}
		});

		et_group_name = (EditText) findViewById(R.id.et_group_name);
		// Shown only as a hint, so the field starts empty and the user types the full new name.
		et_group_name.setHint(getIntent().getStringExtra("group_name"));

	}

	private void updategroupinfo(String uid, String key, String group_num,
			String type, final String value) {
		// Every path below calls hideProgress, so the dialog never outlives the request.
		showProgress("群聊信息","修改中...",0,false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.api.example/app/group/updategroupinfo";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("group_num", group_num);
		params.put("type", type);
		params.put("value", value);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// Decoded with the platform default charset.
				String result = new String(body);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// "code" is read as a string: "0" succeeds, "99" hands control to
					// RemoteLoginUtil, and any other value shows the server's "msg".
					if (jsonObject.getString("code").equals("0")) {
						hideProgress();
						Toast.makeText(AlterGroupNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						// The caller gets the trimmed name under "data" and can update its own
						// display without asking the server again.
						setResult(RESULT_OK,new Intent().putExtra("data", value));
						finish();
					}else if (jsonObject.getString("code").equals("99")) {
						hideProgress();
						new RemoteLoginUtil().remoteLoginToDo(AlterGroupNameActivity.this);
					} else {
						hideProgress();
						Toast.makeText(AlterGroupNameActivity.this, 
								jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Thrown when the body is not JSON or lacks "code" or "msg".
					e.printStackTrace();
					hideProgress();
					Toast.makeText(AlterGroupNameActivity.this,
							"json解析异常", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hideProgress();
				// Network or HTTP failures show the same text as a parse error.
				Toast.makeText(AlterGroupNameActivity.this,
						"json解析异常", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
