/*
 * Shows a privacy settings screen with four checkbox toggles and three rows that open other
 * screens. On every resume it fetches the logged-in user's details through NetManger, caches them
 * in DoCache under "currentUserDetailModel", keeps them in currentUser and mirrors four flags onto
 * the checkboxes. Click listeners are attached only once that request answers. A toggle click
 * posts the opposite of the checkbox's current state to the hidesetting endpoint, and the checkbox
 * is flipped only when the server replies with code "0", so the box never moves ahead of the
 * server.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.UserDetailsModel;
import com.calnetor.education.model.UserDetailsResponse;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.DoCache;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.utils.UserUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MySettingSecret extends BaseFragmentActivity implements
		View.OnClickListener {

	private RelativeLayout rl_see_my_photos;// 是否向他人展示我的相册
	private CheckBox cb_see_my_photos;

	private RelativeLayout rl_permission_add_friend;// 认证加好友
	private CheckBox cb_permission_add_friend;

	private RelativeLayout rl_exceptMe;// 不让他看我的动态
	private RelativeLayout rl_exceptOthers;// 不看他人的动态
	private RelativeLayout rl_black_list;// 黑名单

	private RelativeLayout rl_permission_add_group;// 是否允许进入我的群
	private CheckBox cb_permission_add_group;

	private RelativeLayout my_recommended;// 是否让人推荐我
	private CheckBox my_recommended_check_box;

	/**
	 * Used by UserDetailInfoBack to parse both success and failure bodies; setListeners replaces
	 * it with a new instance each time it runs.
	 */
	private Gson mGson = new Gson();
	/**
	 * Stays null until a user-details response with code 0 arrives; onClick ignores every click
	 * while it is null.
	 */
	private UserDetailsModel currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_secret);
		setBackAction();
		setTitleTv("隐私");
		// Only binds views; listeners are attached later by setListeners, after loadData's request
		// has answered.
		initView();
	}

	private void initView() {
		rl_see_my_photos = (RelativeLayout) findViewById(R.id.rl_see_my_photos);
		cb_see_my_photos = (CheckBox) findViewById(R.id.cb_see_my_photos);

		rl_permission_add_friend = (RelativeLayout) findViewById(R.id.rl_permission_add_friend);
		cb_permission_add_friend = (CheckBox) findViewById(R.id.cb_permission_add_friend);

		rl_exceptMe = (RelativeLayout) findViewById(R.id.rl_exceptMe);
		rl_exceptOthers = (RelativeLayout) findViewById(R.id.rl_exceptOthers);
		rl_black_list = (RelativeLayout) findViewById(R.id.rl_black_list);

		rl_permission_add_group = (RelativeLayout) findViewById(R.id.rl_permission_add_group);
		cb_permission_add_group = (CheckBox) findViewById(R.id.cb_permission_add_group);

		my_recommended = (RelativeLayout) findViewById(R.id.my_recommended);
		my_recommended_check_box = (CheckBox) findViewById(R.id.my_recommended_check_box);

	}

	/**
	 * Registers this activity as click handler for all seven rows. It is called from onSuccess,
	 * onFailure and onFinish of the details callback, so it runs more than once per load; each run
	 * just reassigns the same listener.
	 */
	private void setListeners() {
		mGson = new Gson();
		rl_see_my_photos.setOnClickListener(this);
		rl_permission_add_friend.setOnClickListener(this);
		rl_exceptMe.setOnClickListener(this);
		rl_exceptOthers.setOnClickListener(this);
		rl_black_list.setOnClickListener(this);
		rl_permission_add_group.setOnClickListener(this);
		my_recommended.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This guard covers the navigation rows too, so no row reacts until user details have
		// loaded once with code 0.
		if (currentUser != null) {
			switch (v.getId()) {
			case R.id.rl_see_my_photos:
				// The status sent is the requested new state: a checked box sends "0" and an
				// unchecked one sends "1". The box is not touched here; hidesetting flips it only
				// on success.
				if (cb_see_my_photos.isChecked()) {// 否 0-不允许 1-允许
					hidesetting(UserUtils.getUserId(), UserUtils.getKey(), "1",
							"0", cb_see_my_photos);
				} else {
					hidesetting(UserUtils.getUserId(), UserUtils.getKey(), "1",
							"1", cb_see_my_photos);
				}
				break;
			case R.id.rl_permission_add_friend:
				if (cb_permission_add_friend.isChecked()) {// 否 0-不允许 1-允许
					hidesetting(UserUtils.getUserId(), UserUtils.getKey(), "2",
							"0", cb_permission_add_friend);
				} else {
					hidesetting(UserUtils.getUserId(), UserUtils.getKey(), "2",
							"1", cb_permission_add_friend);
				}
				break;
			case R.id.rl_permission_add_group:
				if (cb_permission_add_group.isChecked()) {// 否 0-不允许 1-允许
					hidesetting(UserUtils.getUserId(), UserUtils.getKey(), "3",
							"0", cb_permission_add_group);
				} else {
					hidesetting(UserUtils.getUserId(), UserUtils.getKey(), "3",
							"1", cb_permission_add_group);
				}
				break;
			case R.id.rl_exceptMe:
				startActivity(new Intent(this,
						MySettingSecretExceptMeActivity.class));
				break;
			case R.id.rl_exceptOthers:
				startActivity(new Intent(this,
						MySettingSecretExceptOtherActivity.class));
				break;
			case R.id.my_recommended:
				if (my_recommended_check_box.isChecked()) {// 否 0-不允许 1-允许
					hidesetting(UserUtils.getUserId(), UserUtils.getKey(), "5",
							"0", my_recommended_check_box);
				} else {
					hidesetting(UserUtils.getUserId(), UserUtils.getKey(), "5",
							"1", my_recommended_check_box);
				}
				break;
			case R.id.rl_black_list:
				startActivity(new Intent(this, BlackNameListActivity.class));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends uid, key, type and status as POST form parameters. Every branch of both callbacks
	 * calls hideProgress, so the progress dialog closes whatever the outcome.
	 */
	private void hidesetting(String uid, String key, String type,
			String status, final CheckBox cb) {
		showProgress("隐私", "修改中...", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.app.example/app/setting/hidesetting";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("type", type);
		params.put("status", status);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only on code "0" is the checkbox toggled, which makes it match the status
					// that was sent; every other outcome leaves it as it was.
					if (jsonObject.getString("code").equals("0")) {
						hideProgress();
						if (cb.isChecked()) {
							cb.setChecked(false);
						} else {
							cb.setChecked(true);
						}
					} else if (jsonObject.getString("code").equals("99")) {
						hideProgress();
						new RemoteLoginUtil().remoteLoginToDo(MySettingSecret.this);
					} else {
						hideProgress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
					Toast.makeText(MySettingSecret.this, "json解析异常",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hideProgress();
				Toast.makeText(MySettingSecret.this, R.string.app_network_faild,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps the checkboxes current, for example after returning from
		// one of the sub-screens.
		loadData();
	}

	public void loadData() {
		NetManger netManger = NetManger.getNetManger(this);

		// The logged-in user's id is passed both as the requester and as the user whose details
		// are fetched.
		netManger.getUserDetails(LoginUserProvider.getcurrentUserBean(this)
				.getId(), LoginUserProvider.getcurrentUserBean(this).getKey(),
				LoginUserProvider.getcurrentUserBean(this).getId(), 0,
				new UserDetailInfoBack());
	}

	/**
	 * Parses the raw JSON with Gson in parseResponse. The success and failure paths handle a
	 * code-0 payload the same way, then attach the listeners.
	 */
	private class UserDetailInfoBack extends
			BaseJsonHandler<UserDetailsResponse> {

		@Override
		protected UserDetailsResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, UserDetailsResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString, UserDetailsResponse response) {
			super.onSuccess(statusCode, headers, responseString, response);
			if (response != null) {
				// Only code 0 updates the cache, currentUser and the checkboxes; with any other
				// code currentUser keeps its earlier value, so if it was never set, clicks stay
				// ignored.
				if (response.getCode() == 0) {
					DoCache.get(MySettingSecret.this).put(
							"currentUserDetailModel", response.getData());
					currentUser = response.getData();
					setView(response.getData());
				}
			}
			setListeners();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish follows onSuccess or onFailure, so setListeners runs again here.
			setListeners();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable error, String content, UserDetailsResponse t) {
			super.onFailure(statusCode, headers, error, content, t);
			// The failure body is parsed as well, so a body carrying code 0 still updates the
			// cache, currentUser and the checkboxes.
			UserDetailsResponse failureResponse = mGson.fromJson(content,
					UserDetailsResponse.class);
			if (failureResponse != null) {
				if (failureResponse.getCode() == 0) {
					DoCache.get(MySettingSecret.this).put(
							"currentUserDetailModel", failureResponse.getData());
					currentUser = failureResponse.getData();
					setView(failureResponse.getData());
				}
			}
			setListeners();
		}
	}

	/**
	 * Each checkbox is checked only when its flag is the string "1"; "0" or any other value leaves
	 * it unchecked.
	 */
	public void setView(UserDetailsModel response) {
		cb_see_my_photos.setChecked(response.getIs_allow_view().equals("1"));// 0-否
																				// 1-是
		cb_permission_add_friend.setChecked(response.getIs_validate().equals(
				"1"));// 0-否 1-是
		cb_permission_add_group.setChecked(response.getIs_add_group().equals(
				"1"));// 0-否 1-是
		my_recommended_check_box.setChecked(response.getIs_recom_my().equals("1"));// 0-否 1-是
	}
}
