/*
 * Loads the user's FM programme schedule and shows it in one list as two groups, "now" and
 * "tomorrow"; the title bar's right action opens FmHistoryListActivity. onCreate binds the views
 * and then calls fmlist, whose callback parses the JSON by hand into two FmModel lists and hands
 * both to FmListAdapter. Response code "0" means success, "99" passes control to RemoteLoginUtil,
 * and any other code shows the server's msg in a toast.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.FmListAdapter;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.FmModel;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmListActivity extends BaseFragmentActivity{
	private ListView lv_fm_list;
	private FmListAdapter adapter;
	/**
	 * Filled from the "now" array; these entries also carry praise, queue and watch counts.
	 */
	private List<FmModel> nowList ;
	/**
	 * Filled from the "tomorrow" array; the count fields are not read for these entries.
	 */
	private List<FmModel> tomorrowList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fm_list_activity);
		initView();
		initData();
	}
	
	private void initView(){
		lv_fm_list = (ListView) findViewById(R.id.lv_fm_list);
		setBackAction();
		setTitleTv("节目列表");
		setRightAction("往期", new OnClickListener() {
			@Override
			public void onClick(View v) {
				FmListActivity.this.startActivity(new Intent(FmListActivity.this,FmHistoryListActivity.class));
			}
		});
	}
	
	private void initData(){
		// The id and key are read without a null check, so a logged-in user is required here.
		UserModel user = LoginUserProvider.getcurrentUserBean(FmListActivity.this);
		fmlist(user.getId(), user.getKey());
	}
	
	private void fmlist(String uid, String key){
		showProgress("心灵FM", "获取中...", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.example/app/message/fmlist";
		client.get(url+"?uid="+uid+"&key="+key, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonobject = new JSONObject(result);
					// getString throws JSONException when "code" is missing, which lands in the
					// catch and its toast.
					if (jsonobject.getString("code").equals("0")) {
						JSONObject data = jsonobject.getJSONObject("data");
						//now 节目信息
						JSONArray nowArray = data.getJSONArray("now");
						nowList = new ArrayList<FmModel>();
						for (int i = 0; i < nowArray.length(); i++) {
							JSONObject nowJson = nowArray.getJSONObject(i);
							FmModel nowModel = new FmModel();
							// Required fields use getString, so one missing key aborts the whole
							// parse into the catch; the counts below use optString, which gives an
							// empty string when the key is absent.
							nowModel.setId(nowJson.getString("id"));
							nowModel.setDay(nowJson.getString("day"));
							nowModel.setStart_time(nowJson.getString("start_time"));
							nowModel.setEnd_time(nowJson.getString("end_time"));
							nowModel.setIs_start(nowJson.getString("is_start"));
							nowModel.setUid(nowJson.getString("uid"));
							nowModel.setNickname(nowJson.getString("nickname"));
							nowModel.setAvatar(nowJson.getString("avatar"));
							nowModel.setPraise_num(nowJson.optString("praise_num"));
							nowModel.setQueue_num(nowJson.optString("queue_num"));
							nowModel.setWatch_num(nowJson.optString("watch_num"));
							nowList.add(nowModel);
						}
						//tomorrow
						JSONArray tomorrowArray = data.getJSONArray("tomorrow");
						tomorrowList = new ArrayList<FmModel>();
						for (int i = 0; i < tomorrowArray.length(); i++) {
							JSONObject tomorrowJson = tomorrowArray.getJSONObject(i);
							FmModel tomorrowModel = new FmModel();
							tomorrowModel.setId(tomorrowJson.getString("id"));
							tomorrowModel.setDay(tomorrowJson.getString("day"));
							tomorrowModel.setStart_time(tomorrowJson.getString("start_time"));
							tomorrowModel.setEnd_time(tomorrowJson.getString("end_time"));
							tomorrowModel.setIs_start(tomorrowJson.getString("is_start"));
							tomorrowModel.setUid(tomorrowJson.getString("uid"));
							tomorrowModel.setNickname(tomorrowJson.getString("nickname"));
							tomorrowModel.setAvatar(tomorrowJson.getString("avatar"));
							tomorrowList.add(tomorrowModel);
						}
						// The adapter is built only after both arrays parse, so a failure in
						// either one leaves the list as it was.
						adapter = new FmListAdapter(FmListActivity.this,nowList,tomorrowList);
						lv_fm_list.setAdapter(adapter);
						hideProgress();
					} else if (jsonobject.getString("code").equals("99")) {
						hideProgress();
						// Code 99 is handled by RemoteLoginUtil.remoteLoginToDo, with progress
						// hidden first.
						new RemoteLoginUtil().remoteLoginToDo(FmListActivity.this);
					} else {
						hideProgress();
						Toast.makeText(FmListActivity.this,jsonobject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Any parse error hides progress and shows a fixed message.
					hideProgress();
					Toast.makeText(FmListActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				hideProgress();
				Toast.makeText(FmListActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}
	

}
