/*
 * Lets the user tick friends from the local contact list and add them to a group through
 * addgroupuser. At start the friend list is loaded, blacklisted ids are dropped, ids from the
 * selectedArray extra are marked selected and default, the rest are sorted by header with "#"
 * entries moved to the end, and a Sidebar is attached for jumping through the list. Selection
 * lives in three places that the click listener keeps in step: the flags on each FriendModel, the
 * same objects reached through contactsMap by id, and selectMap. selectMap holds only newly chosen
 * ids, and the confirm button sends exactly those as son_uid. Typing filters through the adapter's
 * filter, and clearing the search box rebuilds the full list from contactsMap.
 */
package com.calnetor.education.chat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.GroupChatAddContactAdapter;
import com.calnetor.education.chat.domain.User;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.widget.Sidebar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 从联系人列表中选人加入到群组聊天中 */
public class GroupChatAddContactActivity extends BaseFragmentActivity {
	private boolean hidden;
	private Sidebar sidebar;
	private ListView listView;
	EditText query;
	private Button bt_confirm;
	private Button bt_cancel;
	private InputMethodManager inputMethodManager;
	private FriendModel toBeProcessUser;
	private String toBeProcessUsername;
	private GroupChatAddContactAdapter adapter;
	/** 已在群组中、默认选中的人 */
	private String[] selectedArray;
	/** 群组号 */
	private String group_num;
	/**
	 * Replaced by a new list whenever the search text becomes empty, so it must be read after that
	 * point, not cached.
	 */
	private List<FriendModel> contactList;
	/**
	 * Maps friend id to the same FriendModel objects held in contactList, so a flag set through
	 * either is seen by both.
	 */
	private Map<String, FriendModel> contactsMap;
	public Gson mGson;
	public NetManger mNetManger;
	ImageView clearSearch;
	List<String> usernames;
	private List<String> blackList;
	/** 已经选择的人的列表集合 */
	private Map<String, String> selectMap;
	View progressBar;
	Handler handler = new Handler();
	private ProgressDialog mProgressDialog;
	Map<String, User> users = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_add_contact);
		mNetManger = NetManger.getNetManger(this);
		mGson = new Gson();
		initView();
		initData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageView) findViewById(R.id.search_clear);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		selectedArray = getIntent().getStringArrayExtra("selectedArray");
		group_num = getIntent().getStringExtra("group_num");
	}

	public void initData() {
		ContactProvider.repairFriendList();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		contactList = ContactProvider.getFriendsList(this);
		// Must run before any click, because it is also where selectMap is created.
		sortList();// 去掉黑名单、标记默认选中，并将首字符为#的放到最后显示
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty query only filters the current adapter; contactList itself is not
				// changed here.
				if (s.length() > 0) {
					adapter.getFilter().filter(s);
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					// HashMap values come out in no fixed order, so the rebuilt list is sorted
					// again, by header alone, without the move of "#" entries done in sortList.
					// Selection flags survive because the objects are the same.
					contactList = new ArrayList<FriendModel>(contactsMap
							.values());
					Collections.sort(contactList,
							new Comparator<FriendModel>() {
								@Override
								public int compare(FriendModel lhs,
										FriendModel rhs) {
									return lhs.getHeader().compareTo(
											rhs.getHeader());
								}
							});
					// A new adapter is needed because contactList now refers to a new list.
					adapter = new GroupChatAddContactAdapter(
							GroupChatAddContactActivity.this,
							R.layout.list_item_select_contact_to_group_chat,
							contactList);
					listView.setAdapter(adapter);
					clearSearch.setVisibility(View.INVISIBLE);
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
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
		// Built after sortList, so blacklisted friends are absent; if two entries share an id, the
		// later one wins.
		contactsMap = new HashMap<String, FriendModel>();
		for (int i = 0; i < contactList.size(); i++) {
			FriendModel user = contactList.get(i);
			contactsMap.put(user.getId(), user);
		}
		adapter = new GroupChatAddContactAdapter(this,
				R.layout.list_item_select_contact_to_group_chat, contactList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FriendModel user = adapter.getItem(position);
				// Default entries are existing members, so they can't be unticked and never enter
				// selectMap.
				if (user.isDefault()) {
					return;
				}
				if (user.isSelected()) {
					// 选中后取消选择
					contactList.get(position).setSelected(false);
					contactsMap.get(user.getId()).setSelected(false);
					//从集合中删除这个人
					selectMap.remove(contactList.get(position).getId());
					adapter.notifyDataSetChanged();
				} else {
					// 没选中后选择上
					contactList.get(position).setSelected(true);
					contactsMap.get(user.getId()).setSelected(true);
					selectMap.put(contactList.get(position).getId(), contactList.get(position).getId());
					adapter.notifyDataSetChanged();
				}
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched; returning false leaves the touch to
				// the list, so scrolling and clicks still work.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null)
						inputMethodManager
								.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		registerForContextMenu(listView);
		sidebar.setListView(listView);
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addgroupuser(
						LoginUserProvider.getcurrentUserBean(GroupChatAddContactActivity.this)
								.getId(),LoginUserProvider
								.getcurrentUserBean(GroupChatAddContactActivity.this)
								.getKey(),group_num);
			}
		});
	}

	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Example: headers "B", "#", "A" sort to "#", "A", "B", because '#' compares before letters,
	 * and the move below turns that into "A", "B", "#".
	 */
	private void sortList() {
		selectMap = new HashMap<String, String>();
		List<FriendModel> removelist = new ArrayList<FriendModel>();
		List<String> blackIdList = ContactProvider
				.getBlacksIdsList(GroupChatAddContactActivity.this);
		for (int i = 0; i < contactList.size(); i++) {
			// Blacklisted entries are only collected during the loop and removed after it, so
			// indexes don't shift while iterating.
			if (blackIdList.contains(contactList.get(i).getId())) {
				removelist.add(contactList.get(i));
			}
			if (isDefault(contactList.get(i).getId())) {
				contactList.get(i).setSelected(true);
				contactList.get(i).setDefault(true);
			}
		}
		contactList.removeAll(removelist);
		Collections.sort(contactList, new Comparator<FriendModel>() {
			@Override
			public int compare(FriendModel lhs, FriendModel rhs) {
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});
		List<FriendModel> hashGroup = new ArrayList<FriendModel>();
		for (FriendModel model : contactList) {
			if ("#".equals(model.getHeader())) {
				hashGroup.add(model);
			}
		}
		contactList.removeAll(hashGroup);
		contactList.addAll(hashGroup);
	}

	/** 向群组添加选中的成员 */
	private void addgroupuser(String uid,String key,String group_num) {
		showProgress("群组", "添加中..", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.api.example/app/group/addgroupuser";
		RequestParams params = new RequestParams();
		params.put("uid",uid);
		params.put("key",key );
		params.put("group_num", group_num);
		//提交自己选择的人的集合
		List<String> values= new ArrayList<String>(selectMap.values());
		String[] sonArr=new String[values.size()];
		for (int i = 0; i < values.size(); i++) {
			sonArr[i]=values.get(i);
		}
		params.put("son_uid", sonArr);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Success returns RESULT_OK with an empty intent, so the caller learns only
					// that members were added, not which ones.
					if (jsonObject.getString("code").equals("0")) {
						hideProgress();
						Toast.makeText(GroupChatAddContactActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK, new Intent());
						finish();
					} else if (jsonObject.getString("code").equals("99")) {
						hideProgress();
						new RemoteLoginUtil().remoteLoginToDo(GroupChatAddContactActivity.this);
					} else {
						hideProgress();
						Toast.makeText(GroupChatAddContactActivity.this,
								jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
					Toast.makeText(GroupChatAddContactActivity.this,
							"json解析异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				hideProgress();
				Toast.makeText(GroupChatAddContactActivity.this,
						R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/** 判断该条数据是不是默认选中好的 */
	private boolean isDefault(String id) {
		boolean bool = false;
		// A linear scan that stops at the first equal id; for example, with selectedArray
		// ["5","9"], id "9" returns true after two checks.
		for (int i = 0; i < selectedArray.length; i++) {
			if (selectedArray[i].equals(id)) {
				bool = true;
				break;
			}
		}
		return bool;
	}

}
