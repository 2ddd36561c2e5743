/*
 * Loads one past FM episode's chat log with a GET to FMCHATLOGLIST and lists it as
 * "nickname：content" lines. The list and adapter start empty; the response handler fills the list
 * and then notifies the adapter. Code "99" goes to RemoteLoginUtil, and any other code shows the
 * server's msg.
 */
package com.calnetor.education.chat.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.Urls;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期心灵FM的聊天记录（message/FmChatLogList）：一期节目（fm_id，day）里大家说的话
 */
public class ChatFmHistoryActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fm_list_activity);
		setBackAction();
		// The "day" extra appears only in the title; the request itself carries fm_id with the
		// user's uid and key.
		setTitleTv("往期回顾 " + getIntent().getStringExtra("day"));
		final List<String> lines = new ArrayList<String>();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.lv_fm_list)).setAdapter(adapter);
		UserModel user = LoginUserProvider.getcurrentUserBean(this);
		RequestParams params = new RequestParams();
		params.put("uid", user.getId());
		params.put("key", user.getKey());
		params.put("fm_id", getIntent().getStringExtra("fm_id"));
		new AsyncHttpClient().get(Urls.FMCHATLOGLIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// The code is compared as a string, as in the other room calls.
					if ("0".equals(json.getString("code"))) {
						JSONArray log = json.getJSONArray("data");
						for (int i = 0; i < log.length(); i++) {
							// Each entry needs both nickname and content; {nickname: "A", content:
							// "hi"} becomes "A：hi".
							lines.add(log.getJSONObject(i).getString("nickname") + "：" + log.getJSONObject(i).getString("content"));
						}
						adapter.notifyDataSetChanged();
					} else if ("99".equals(json.getString("code"))) {
						new RemoteLoginUtil().remoteLoginToDo(ChatFmHistoryActivity.this);
					} else {
						Toast.makeText(ChatFmHistoryActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing field ends here with the parse error toast.
					Toast.makeText(ChatFmHistoryActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure shows only a generic toast.
				Toast.makeText(ChatFmHistoryActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
