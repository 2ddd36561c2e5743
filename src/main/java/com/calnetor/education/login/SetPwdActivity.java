/*
 * Sets the password at the end of sign-up or password reset. The password is entered twice and
 * checked locally, then sent to the reset request when type is 1 and to the register request
 * otherwise. After a reset the screen just closes. After a registration the returned user's chat
 * id and password are used to log in to the chat server through EMChatManager. On success, groups
 * and conversations are loaded, the local contact, blacklist and group stores and provider caches
 * are emptied, the user object is cached under "currentUserBean", and MainActivity opens in place
 * of this screen.
 */
package com.calnetor.education.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.calnetor.education.MainActivity;
import com.calnetor.education.MyApp;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.db.BlackDao;
import com.calnetor.education.chat.db.ContactDao;
import com.calnetor.education.chat.db.GroupDao;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.model.RegResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.DoCache;
import com.calnetor.education.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;

public class SetPwdActivity extends BaseActivity {

	/**
	 * Phone number from the "mobile" extra; it is null when the extra is absent.
	 */
	private String mMobile;

	private EditText mPwdEt;
	private EditText mPwdConfEt;
	private int type;// 1 找回密码，其他为注册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);
		setTitleTv("设置密码");
		setBackAction();
		mMobile = getIntent().getStringExtra("mobile");
		type = getIntent().getIntExtra("type", -1);
		mPwdEt = (EditText) findViewById(R.id.password);
		mPwdConfEt = (EditText) findViewById(R.id.confirm_password);

		findViewById(R.id.title_right_tv).setVisibility(View.GONE);

	}

	/**
	 * Checks run in order and stop at the first failure: empty password, empty confirmation,
	 * mismatch, then length. Only the length is tested, not the kinds of characters; for example,
	 * "abc12" typed twice still fails with the six-character message.
	 */
	public void onClick(View v) {
		String pwd = mPwdEt.getText().toString();
		String confirm_pwd = mPwdConfEt.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
			mPwdEt.requestFocus();
			return;
		} else if (TextUtils.isEmpty(confirm_pwd)) {
			Toast.makeText(this, getResources().getString(R.string.Confirm_password_cannot_be_empty), Toast.LENGTH_SHORT)
					.show();
			mPwdConfEt.requestFocus();
			return;
		} else if (!pwd.equals(confirm_pwd)) {
			Toast.makeText(this, getResources().getString(R.string.Two_input_password), Toast.LENGTH_SHORT).show();
			return;
		} else if (pwd.length() < 6) {
			ToastUtils.showToast("请输入至少6位字母或数字");
			return;
		}
		if (type == 1) {
			// The reset request receives the same password for both of its password arguments.
			mNetManger.resetpwd(mMobile, pwd, pwd, new RegBack());
		} else {
			mNetManger.register(mMobile, pwd, new RegBack());
		}

	}

	/**
	 * One callback class serves both requests: raw JSON is parsed with mGson into RegResponse, and
	 * onSuccess acts only when checkResponse accepts it.
	 */
	class RegBack extends BaseJsonHandler<RegResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RegResponse response) {
			if (checkResponse(response)) {
				// On registration, the response data must supply the chat id and password used for
				// the chat login.
				if (type != 1) {
					UserModel loginUser = response.getData();
					String hxId = loginUser.getHxid();
					String pwd = loginUser.getPassword();
					chatLogin(hxId, pwd, loginUser);
				} else {
					// 修改密码成功后关闭当前页面
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProgress();
							finish();

						}
					});
				}
			}
		}

		@Override
		protected RegResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, RegResponse.class);
		}

	}

	/**
	 * Chat callbacks are handled with runOnUiThread wherever they touch the UI on failure.
	 */
	private void chatLogin(String hxId, String pwd, final UserModel userBean) {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(hxId, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				try {
					// 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
					// 加载失败，不进入主页面
					runOnUiThread(new Runnable() {
						public void run() {
							hideProgress();
							MyApp.getInstance().logout(null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG)
									.show();
						}

					});
					// Returning here keeps the user off the main screen after being logged out.
					return;
				}
				// 更新当前用户的nickname
				EMChatManager.getInstance().updateCurrentUserNick(MyApp.currentUserNick.trim());

				// 清空本地好友、黑名单和群数据及其缓存
				new ContactDao(SetPwdActivity.this).saveContactList(new ArrayList<>());
				new BlackDao(SetPwdActivity.this).saveBlackList(new ArrayList<>());
				new GroupDao(SetPwdActivity.this).saveGroupList(new ArrayList<>());
				ContactProvider.cleanCacheData();
				GroupProvider.cleanCacheData();

				// 保存当前用户对象
				DoCache.get(SetPwdActivity.this).put("currentUserBean", userBean);

				hideProgress();
				startActivity(new Intent(SetPwdActivity.this, MainActivity.class));
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
						Toast.makeText(getApplicationContext(),
								SetPwdActivity.this.getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}

}
