/*
 * Shows in a grid the users on the "my" dynamic-permission list, and adds users picked on another
 * screen. initData reads the logged-in user into currentUser and fetches the list with a GET whose
 * uid, key and type travel in the query string; a code-"0" reply rebuilds userList and swaps in a
 * new adapter. onActivityResult sends the returned "oid" through mNetManger.addDynamicauthlist
 * and, on success, refetches the whole list instead of editing it locally.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.my.adapter.ExceptMeMemberAdapter;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.view.GridViewForScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySettingSecretExceptMeActivity extends BaseFragmentActivity implements
		View.OnCreateContextMenuListener {
	public static final int TOADD = 0;
	private GridViewForScrollView gv_member;
	private List<UserModel> userList;
	private ExceptMeMemberAdapter adapter;
	/**
	 * Set in initData before any request; onActivityResult relies on it for the id and key.
	 */
	private UserModel currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_secret_except_me);
		initView();
		initData(); 
	}
 
	private void initView() {
		setBackAction();
		setTitleTv("隐私");
		gv_member = (GridViewForScrollView) findViewById(R.id.gv_member);
		
	}

	private void initData() {
		currentUser=LoginUserProvider.getcurrentUserBean(this);
		// Any touch on the grid turns off the adapter's delete mode and redraws. Returning false
		// lets the grid still handle the touch, so item taps keep working.
		gv_member.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (adapter != null && adapter.delMode) {
					adapter.delMode = false;
					adapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		dynamicauthlist(currentUser.getId(),currentUser.getKey(),"my");
	}

	private void dynamicauthlist(String uid,String key,String type) {
		showProgress("隐私", "加载中...", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.app.example/app/setting/dynamicauthlist";
		String requestUrl = url+"?uid="+uid+"&key="+key+"&type="+type;
		client.get(requestUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("code").equals("0")) {
						// A fresh list and adapter are built on every successful load, so the
						// refetch after an add fully replaces what the grid shows.
						userList = new ArrayList<UserModel>();
						JSONArray dataArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject userObject = dataArray.getJSONObject(i);
							UserModel userModel = new UserModel();
							// The server's "uid" field becomes the model's id. A missing field
							// throws JSONException, which lands in the catch below.
							userModel.setId(userObject.getString("uid"));
							userModel.setAvatar(userObject.getString("avatar"));
							userModel.setNickname(userObject.getString("nickname"));
							userList.add(userModel);
						}
						adapter=new ExceptMeMemberAdapter(MySettingSecretExceptMeActivity.this, userList);
						gv_member.setAdapter(adapter);
						hideProgress();
					} else if (jsonObject.getString("code").equals("99")) {
						hideProgress();
						new RemoteLoginUtil().remoteLoginToDo(MySettingSecretExceptMeActivity.this);

					} else {

						hideProgress();
						Toast.makeText(MySettingSecretExceptMeActivity.this,
								jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
					Toast.makeText(MySettingSecretExceptMeActivity.this, "json解析异常",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hideProgress();
				Toast.makeText(MySettingSecretExceptMeActivity.this,
						R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Counts as an add only when resultCode is RESULT_OK and an Intent came back. Both
		// operands are plain booleans, so the non-short-circuit & has no side effect.
		boolean addSucess =(resultCode == RESULT_OK) & (data==null?false:true);
		if (addSucess) {
			// 挑出的好友（oid）先加入名单
			mNetManger.addDynamicauthlist(currentUser.getId(), currentUser.getKey(), data.getStringExtra("oid"), "my",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// The add's response body is not inspected; any HTTP success triggers
							// a reload of the "my" list.
							dynamicauthlist(currentUser.getId(), currentUser.getKey(), "my");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							Toast.makeText(MySettingSecretExceptMeActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	

}
