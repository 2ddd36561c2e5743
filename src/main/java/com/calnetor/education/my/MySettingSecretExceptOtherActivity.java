/*
 * Loads the "other" list when the activity is created, and again whenever a launched page returns
 * RESULT_OK. Each load copies the entries into new UserModel objects and puts a fresh
 * ExceptMeMemberAdapter on the grid. Reply code "0" fills the grid, "99" goes to RemoteLoginUtil,
 * and any other code shows msg as a toast. Touching the grid switches the adapter's delete mode
 * off and redraws it, without consuming the touch.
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
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 不看他（她）的动态: the dynamic-auth list of type "other", shown and edited like
 * MySettingSecretExceptMeActivity.
 */
public class MySettingSecretExceptOtherActivity extends BaseFragmentActivity {
	private GridViewForScrollView gv_member;
	private ExceptMeMemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_secret_except_me);
		setBackAction();
		setTitleTv("不看他（她）的动态");
		gv_member = (GridViewForScrollView) findViewById(R.id.gv_member);
		gv_member.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// adapter stays null until the first successful reply, so touches before then
				// change nothing.
				if (adapter != null && adapter.delMode) {
					adapter.delMode = false;
					adapter.notifyDataSetChanged();
				}
				// Returning false lets the grid still handle the touch, so one tap both leaves
				// delete mode and reaches the grid.
				return false;
			}
		});
		UserModel currentUser = LoginUserProvider.getcurrentUserBean(this);
		// The logged-in user's id and key go with every list request.
		dynamicauthlist(currentUser.getId(), currentUser.getKey());
	}

	private void dynamicauthlist(String uid, String key) {
		// The progress dialog is hidden at the start of both onSuccess and onFailure, so each load
		// pairs one show with one hide.
		showProgress("隐私", "加载中...", 0, false);
		mNetManger.getDynamicauthlist(uid, key, "other", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideProgress();
				try {
					// new String(responseBody) decodes with the platform default charset.
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// getString throws JSONException when code is absent, which lands in the catch
					// below.
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						List<UserModel> userList = new ArrayList<UserModel>();
						JSONArray dataArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject user = dataArray.getJSONObject(i);
							// Only uid, avatar and nickname are copied, uid going into id; key,
							// hxid and the other fields stay unset.
							UserModel userModel = new UserModel();
							// A missing field in any one entry throws, so the whole list is
							// dropped rather than partly shown.
							userModel.setId(user.getString("uid"));
							userModel.setAvatar(user.getString("avatar"));
							userModel.setNickname(user.getString("nickname"));
							userList.add(userModel);
						}
						// A new adapter replaces the old one on every load, discarding any state
						// the previous one held.
						adapter = new ExceptMeMemberAdapter(MySettingSecretExceptOtherActivity.this, userList, "other");
						gv_member.setAdapter(adapter);
					} else if (code.equals("99")) {
						new RemoteLoginUtil().remoteLoginToDo(MySettingSecretExceptOtherActivity.this);
					} else {
						Toast.makeText(MySettingSecretExceptOtherActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure leaves the previous grid as it was and only shows this
					// toast.
					Toast.makeText(MySettingSecretExceptOtherActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideProgress();
				Toast.makeText(MySettingSecretExceptOtherActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加页已保存新选的人
		if (resultCode == RESULT_OK) {
			UserModel currentUser = LoginUserProvider.getcurrentUserBean(this);
			dynamicauthlist(currentUser.getId(), currentUser.getKey());
		}
	}
}
