/*
 * Sends a friend request with a typed verification message to the user whose id arrives in the
 * launching intent, then records that friend locally. The send button calls addFriendRequest, and
 * a reply with code 0 sets RESULT_OK for the caller. It then starts a second request through
 * addToDataBase and finishes. When the friend's details come back, FriendModelBack builds a
 * FriendModel with getFriendModel and stores it through the ContactDao created in onCreate.
 */
package com.calnetor.education.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.db.ContactDao;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.UserDetailsModel;
import com.calnetor.education.model.UserDetailsResponse;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.CharacterParser;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;

import org.apache.http.Header;

public class VerifyInfoActivity extends BaseActivity {

	private TextView back;
	private EditText editText;
	private TextView send;

	/**
	 * Created in onCreate and used only by FriendModelBack once the friend's details arrive, which
	 * can be after this activity has called finish.
	 */
	private ContactDao dao;
	private String friend_id;
	/**
	 * Defaults to 0 when the intent has no "type" extra; 0 selects the addFriend overload that
	 * takes no type argument.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitiy_verify_info_activity);
		friend_id = getIntent().getStringExtra("friend_id");
		type = getIntent().getIntExtra("type", 0);
		editText = (EditText) findViewById(R.id.send_text);
		back = (TextView) findViewById(R.id.cancel);
		send = (TextView) findViewById(R.id.send);
		dao = new ContactDao(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFriendRequest();
			}
		});
	}

	/**
	 * An empty message only shows a toast; a null friend_id sends nothing and gives no feedback.
	 */
	public void addFriendRequest() {
		String text = editText.getText().toString();
		if (TextUtils.isEmpty(text)) {
			showToast("请如输入验证留言");
		} else {
			NetManger netManger = NetManger.getNetManger(this);
			if (null != friend_id) {
				if (type == 0) {
					netManger.addFriend(friend_id, text, new CommonBack());
				} else {
					netManger.addFriend(friend_id, text, type, new CommonBack());
				}
			}
		}
	}

	/**
	 * Parses the whole reply body as BaseJson; the server message is toasted whatever the code,
	 * and only code 0 is treated as success.
	 */
	public class CommonBack extends
			com.calnetor.education.base.BaseActivity.BaseJsonHandler<BaseJson> {

		@Override
		protected BaseJson parseResponse(String rawJsonResponse,
				boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			return gson.fromJson(rawJsonResponse, BaseJson.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (null != response) {
				ToastUtils.showToast(response.getMsg());
				if (response.getCode() == 0) {
					Intent intent = new Intent();
					// The result is set before finish so the caller sees RESULT_OK; the details
					// request is started before finishing, and its callback still reaches the
					// activity's dao.
					setResult(Activity.RESULT_OK, intent);
					addToDataBase();
					finish();
				}
			}
		}
	}

	/**
	 * 向本地数据添加朋友
	 */
	public void addToDataBase() {
		NetManger mNetManger = NetManger.getNetManger(this);
		// Asks for the friend's details with the current user's id and key, the friend_id from the
		// intent and a fixed 0.
		mNetManger.getUserDetails(UserUtils.getUserId(), UserUtils.getKey(),
				friend_id, 0, new FriendModelBack());
	}

	private class FriendModelBack extends
			BaseActivity.BaseJsonHandler<UserDetailsResponse> {

		@Override
		protected UserDetailsResponse parseResponse(String rawJsonResponse,
				boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			return gson.fromJson(rawJsonResponse, UserDetailsResponse.class);
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UserDetailsResponse response) {
			// A null response or a non-zero code leaves the local contact store unchanged.
			if (response != null && response.getCode() == 0) {
				dao.saveContact(getFriendModel(response));
			}
		}
	}

	/**
	 * Copies id, remark and avatar directly; an empty nickname is turned into null so the pinyin
	 * and header steps see no name.
	 */
	public FriendModel getFriendModel(UserDetailsResponse response) {
		FriendModel mModel = new FriendModel();
		UserDetailsModel uModel = response.getData();
		mModel.setId(uModel.getId());
		mModel.setRemark(uModel.getRemark());
		mModel.setAvatar(uModel.getAvatar());
		String name = null;
		if (!TextUtils.isEmpty(uModel.getNickname())) {
			name = uModel.getNickname();
		}
		mModel.setPinyin(CharacterParser.getInstance().getSelling(name));
		// The header is the first character of the converted nickname's first character,
		// upper-cased; an empty nickname gives no header.
		String header = name == null ? "" : String.valueOf(CharacterParser.getInstance()
				.convert(name.charAt(0) + "").charAt(0)).toUpperCase();
		// With no header the setter is skipped, so the model keeps whatever header FriendModel
		// starts with.
		if (!TextUtils.isEmpty(header)) {
			mModel.setHeader(header);
		}
		return mModel;
	}

}
