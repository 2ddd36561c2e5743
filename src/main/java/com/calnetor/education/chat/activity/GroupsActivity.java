/*
 * Lists the user's chat groups, filters them as the user types in the search box, and opens a
 * group chat when a row is tapped. Each onResume calls setData, which reloads groupList through
 * GroupProvider and attaches a new GroupAdapter. setList fetches the groups from the server
 * through NetManger; its GetGroupBack handler saves them with GroupDao and calls setData again.
 * Touching the list hides the soft keyboard.
 */
package com.calnetor.education.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.GroupAdapter;
import com.calnetor.education.chat.db.GroupDao;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.model.GroupResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.CharacterParser;
import com.calnetor.education.utils.RemoteLoginUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GroupsActivity extends BaseChatActivity {

	public static final String TAG = "GroupsActivity";
	private ListView lv_group;
	private GroupAdapter adapter;
	private EditText et_quary;
	private LinearLayout ll_quary_hint;
	private static CharacterParser parser;
	private List<GroupModel> groupList;
	/**
	 * Holds the most recently created instance; onCreate assigns it.
	 */
	public static GroupsActivity instance;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);
		instance = this;
		setBackAction();
		setTitleTv("群聊");
		lv_group = (ListView) findViewById(R.id.lv_group);
		et_quary = (EditText) findViewById(R.id.et_quary);
		et_quary.setTextColor(this.getResources().getColor(R.color.black));
		ll_quary_hint = (LinearLayout) findViewById(R.id.ll_quary_hint);
		parser = CharacterParser.getInstance();
		// initData attaches listeners to views that were looked up just above, so it must run
		// after them.
		initData();
	}

	public void setList() {
		// Assumes a logged-in user, since data is dereferenced without a null check. The third
		// argument to getGroupList is passed as null.
		NetManger mNetManger = NetManger.getNetManger(this);
		UserModel data = LoginUserProvider.getcurrentUserBean(this);
		mNetManger.getGroupList(data.getId(), data.getKey(), null,
				new GetGroupBack(data));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up groups saved while this screen was in the background.
		setData();
	}

	private void initData() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		lv_group.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard only when the soft input mode is not SOFT_INPUT_STATE_HIDDEN
				// and a view has focus.
				if (GroupsActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (GroupsActivity.this.getCurrentFocus() != null)
						inputMethodManager
								.hideSoftInputFromWindow(
										GroupsActivity.this.getCurrentFocus()
												.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the touch to the ListView, so scrolling and item clicks
				// still work.
				return false;
			}
		});
		et_quary.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters only after setData has loaded a list, because the adapter exists only
				// then. The hint shows only while the query is empty.
				if (groupList != null) {
					adapter.getFilter().filter(s);

					if (s.length() > 0) {
						ll_quary_hint.setVisibility(View.GONE);
					} else {
						ll_quary_hint.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 进入群聊
				if (position != groupList.size()) {
					// A click whose position equals groupList.size() opens nothing. Other rows
					// open ChatActivity with chatType 2 and the row's group number as groupId.
					startActivity(new Intent(GroupsActivity.this,
							ChatActivity.class)
							.putExtra("chatType", 2)
							.putExtra("groupId",
									groupList.get(position).getGroup_num()));
				}
			}
		});
	}

	public void setData() {
		// If no list is returned, the old adapter stays; otherwise a new adapter replaces it.
		groupList = GroupProvider.getGroupList(this);
		if (groupList != null) {
			adapter = new GroupAdapter(this, 1, groupList);
			lv_group.setAdapter(adapter);
		}
	}

	private class GetGroupBack extends BaseFragmentActivity.BaseJsonHandler<GroupResponse> {

		private UserModel data;

		GetGroupBack(UserModel data) {
			this.data = data;
		}

		@Override
		protected GroupResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			// Parses the body twice: once with Gson to read code and msg, and once more to pull
			// out "data" for GroupResponse.fromJson. Code 99 starts remote login and any other
			// non-zero code shows msg; both return null.
			GroupResponse response = null;
			GroupResponse msgResponse = mGson.fromJson(rawJsonData,
					GroupResponse.class);
			if (msgResponse.getCode() == 0) {
				JSONObject jsonObject = new JSONObject(rawJsonData);
				String lineListData = jsonObject.optString("data");
				response = GroupResponse.fromJson(lineListData);
			} else if (msgResponse.getCode() == 99) {
				new RemoteLoginUtil().remoteLoginToDo(GroupsActivity.this);
			} else {
				Toast.makeText(GroupsActivity.this, msgResponse.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
			return response;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, GroupResponse response) {
			// A null response from parseResponse ends handling here, so the list and database stay
			// untouched.
			if (response != null) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);

				groupList = response.getData();
				// The list is saved before setData reloads it through GroupProvider.
				new GroupDao(GroupsActivity.this).saveGroupList(groupList);
				setData();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				GroupResponse errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData,
					errorResponse);
		}

	}

}
