/*
 * Shows the user's incoming friend requests and lets a search box swap them for friend search
 * results in the same ListView. NewFriendListBack installs a NewFriendMsgAdapter built from the
 * request list, while SearchFriendBack installs an AddFriendSearchListAdapter built from the
 * search groups. The adapter in place decides what a tap does: only search rows open the detail
 * screen. The add button toggles the popup from the base class, and MyOnclick handles its entries.
 * A static instance lets other screens call refreshView to mark a searched user as a friend.
 */
package com.calnetor.education.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.NewFriendMsgAdapter;
import com.calnetor.education.find.FindRecommendConsultorDetail;
import com.calnetor.education.model.AddFriendListModel;
import com.calnetor.education.model.AddFriendModel;
import com.calnetor.education.model.NewFriendModel;
import com.calnetor.education.model.NewFriendResponse;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriendsMsgActivity extends BaseChatActivity {
	
	private ListView listView;
	private NewFriendMsgAdapter adapter;
    private List<NewFriendModel> newFriendList;
	private EditText query;
	private ImageView clearSearch;
	private ImageView iv_new_contact;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null while no screen is
	 * alive.
	 */
	private static NewFriendsMsgActivity instance;
	/**
	 * The search rows now shown; refreshView changes them and rebuilds the adapter.
	 */
	private List<AddFriendModel> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		instance = this;
		// Runs before the first request because NewFriendListBack.onSuccess reads query.
		initSearchContent();
		iv_new_contact= (ImageView) findViewById(R.id.iv_new_contact);
		iv_new_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The same button both opens and closes the popup.
				if (addPop !=null && addPop.isShowing()){
					addPop.dismiss();
				}else{
					showAddPop(iv_new_contact, new MyOnclick());
				}
			}
		});

		listView = (ListView) findViewById(R.id.list);
		mNetManger.newFriendList(new NewFriendListBack());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position,
									long id) {
				// Request rows from NewFriendMsgAdapter ignore taps; search rows open the detail
				// screen with their id as "bid" and "is_tree" set to 0.
				if (listView.getAdapter() instanceof AddFriendSearchListAdapter) {
					AddFriendSearchListAdapter adapter= (AddFriendSearchListAdapter) listView.getAdapter();
					Intent intent=new Intent(NewFriendsMsgActivity.this, FindRecommendConsultorDetail.class);
					intent.putExtra("bid", adapter.getItem(position).getId());
					intent.putExtra("is_tree",0);
					startActivity(intent);
				}
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputWindow();
				return false;
			}
		});
	}
	
	/**
	 * Flattens a header-keyed map into new models whose header is the key: {"B":[u]} gives a copy
	 * of u headed "B". Only uid, avatar, nickname, msg and is_allow are copied.
	 */
	private List<NewFriendModel> initList(Map<String, ArrayList<NewFriendModel>> map){
	    List<NewFriendModel> newfriendList = new ArrayList<NewFriendModel>();
	    Iterator<Map.Entry<String, ArrayList<NewFriendModel>>> iterator = map.entrySet().iterator();
	    while(iterator.hasNext()){
	        Map.Entry<String, ArrayList<NewFriendModel>> entry = iterator.next();
	        String key = entry.getKey();
	        ArrayList<NewFriendModel> list = map.get(key);
	        for(NewFriendModel newfriend : list){
	            NewFriendModel user = new NewFriendModel();
	            user.setUid(newfriend.getUid());
	            user.setAvatar(newfriend.getAvatar());
	            user.setNickname(newfriend.getNickname());
	            user.setMsg(newfriend.getMsg());
	            user.setIs_allow(newfriend.getIs_allow());
	            user.setHeader(key);
	            newfriendList.add(user);
	        }
	    }
	    return newfriendList;
	}
	public class NewFriendListBack extends BaseFragmentActivity.BaseJsonHandler<NewFriendResponse>{

		@Override
		protected NewFriendResponse parseResponse(String rawJsonData,
												  boolean isFailure) throws Throwable {
			// A reply that checkResponse rejects becomes null and is dropped in onSuccess.
			NewFriendResponse response = mGson.fromJson(rawJsonData, NewFriendResponse.class);
			if(!checkResponse(response)){
				response = null;
			}
			return response;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String rawJsonResponse, NewFriendResponse response) {
			// A null response also skips the base onSuccess and leaves the current adapter in
			// place, as does a late answer that lands after a search was typed.
			if (response != null && query.getText().length() == 0) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				newFriendList = response.getData();
				// A fresh adapter each time replaces whatever was shown, search results included.
				adapter = new NewFriendMsgAdapter(NewFriendsMsgActivity.this, 1, newFriendList);
				listView.setAdapter(adapter);
			}
		}
	}

	public void initSearchContent(){
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.new_friend_search_hint);
		clearSearch = (ImageView) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Each change sends a search; an empty box reloads the request list instead.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					mNetManger.seachFriend(UserUtils.getUserId(), UserUtils.getKey(), s.toString(), new SearchFriendBack());
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
					mNetManger.newFriendList(new NewFriendListBack());
				}

			}
		});
		query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the watcher with empty text, which reloads the request list.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
	}

	private class SearchFriendBack extends BaseFragmentActivity.BaseJsonHandler<List<AddFriendListModel>> {
		/** The search that this answers; an answer to an older search than the box shows is dropped. */
		private final String text = query.getText().toString();

		@Override
		protected List<AddFriendListModel> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			JSONObject object=new JSONObject(rawJsonData);
			int code=object.getInt("code");
			object.getString("msg");
			if(code==0){
				JSONArray data=object.getJSONArray("data");
				// "data" holds groups, each with a type and its own data list of AddFriendModel.
				return mGson.fromJson(data.toString(), new TypeToken<List<AddFriendListModel>>(){}.getType());
			}else{
				return null;
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, List<AddFriendListModel> response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// The base onSuccess still runs for a stale answer; only the list update is skipped.
			if (!text.equals(query.getText().toString())) {
				return;
			}
			// Type "2" and type "1" groups get fixed section headers, other types keep the header
			// from the JSON, and null entries are skipped.
			data=new ArrayList<>();
			if(response!=null){
				for (AddFriendListModel listModel:response) {
					for (AddFriendModel model:listModel.getData()) {
						if(model!=null){
							if("2".equals(listModel.getType())) {
								model.setHeader("易成长号");
							}else if("1".equals(listModel.getType())){
								model.setHeader("手机号");
							}
							data.add(model);
						}
					}
				}
				// Set only when the reply parsed with code 0; otherwise the old adapter stays.
				listView.setAdapter(new AddFriendSearchListAdapter(NewFriendsMsgActivity.this, R.layout.row_contact, data));
			}
		}
	}
	public class MyOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.pop_addFriend:
					// Each entry closes the popup before opening its screen.
					if (addPop !=null && addPop.isShowing()){
						addPop.dismiss();
					}
					startActivity(new Intent(getApplicationContext(), AddFriendActivity.class));
					break;
				case R.id.pop_invitationFriend:
					if (addPop !=null && addPop.isShowing()){
						addPop.dismiss();
					}
					startActivity(new Intent(getApplicationContext(), InvitationFriendActivity.class));
					break;
			}

		}
	}
	public void hideInputWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from.
		if (getCurrentFocus() != null)
		imm.hideSoftInputFromWindow(NewFriendsMsgActivity.this.getCurrentFocus().getWindowToken(),
				0);
	}

	@Override
	protected void onDestroy() {
		NewFriendsMsgActivity.instance = null;
		super.onDestroy();
	}

	// 获取当前实例对象
	public static NewFriendsMsgActivity getInstance() {
		return instance;
	}

	/**
	 * Acts only while search results are shown: rows whose id matches friend_id get is_friend "1",
	 * and a new adapter redraws them.
	 */
	public void refreshView(String  friend_id){
		if(listView.getAdapter() instanceof AddFriendSearchListAdapter){
			for (AddFriendModel model:data) {
				if(model.getId().equals(friend_id)){
					model.setIs_friend("1");
				}
			}
			listView.setAdapter(new AddFriendSearchListAdapter(NewFriendsMsgActivity.this, R.layout.row_contact, data));
		}
	}
}
