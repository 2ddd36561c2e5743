/*
 * Lets the user pick contacts from the friend list and create a group chat with them on the
 * server. onCreate reads an optional default friend id, then initData loads friends, drops
 * blacklisted ones, sorts them by header, and preselects and locks the default friend. contactList
 * feeds the adapter, contactsMap keeps every remaining contact by id so the full list can be
 * restored after a search, and selectMap holds the chosen ids. The confirm button posts those ids
 * to the group service; on success the group is stored locally and the group chat screen opens.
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
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.SelectContactToGroupChatAdapter;
import com.calnetor.education.chat.db.GroupDao;
import com.calnetor.education.chat.domain.User;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.GroupModel;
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

public class SelectContactsToGroupChatActivity extends BaseFragmentActivity {
	/** 显示首字母的侧边栏 **/
	private Sidebar sidebar;
	/** 联系人列表 **/
	private ListView listView;
	/** 搜索框 **/
	EditText query;
	/** 清除搜索框按钮 **/
	ImageView clearSearch;
	/** 联系人集合 **/
	private List<FriendModel> contactList;
	/** 进度条 **/
	private ProgressDialog mProgressDialog;
	/** 软键盘管理类 **/
	private InputMethodManager inputMethodManager;
	/** 选中的联系人 **/
	private Map<String, String> selectMap;
	/** 联系人集合 Map 集合 **/
	private Map<String, FriendModel> contactsMap;
	Handler handler = new Handler();
	private SelectContactToGroupChatAdapter adapter;
	private boolean hidden;
	List<String> usernames;
	Map<String, User> users = null;
	/** 当前要处理的联系人 **/
	private FriendModel toBeProcessUser;
	/** 黑名单列表 **/
	private List<String> blackList;
	/***
	 * 确定，和取消
	 */
	private Button bt_cancel, bt_confirm;
	/**
	 * 系统识别的默认好友
	 */
	private String default_id;
	public NetManger mNetManger;
	public Gson mGson;
	private String toBeProcessUsername;
	View progressBar;

	/**
	 * initView must run before initData, because initData uses the views found there and sortList
	 * compares ids against default_id, which initView reads from the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contacts_to_group_chat);
		mNetManger = NetManger.getNetManger(this);
		mGson = new Gson();
		initView();
		initData();
	}

	/**
	 * UI初始化
	 */
	private void initView() {
		/** 初始化控件 **/
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageView) findViewById(R.id.search_clear);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		/**
		 * 获取默认好友的id
		 */
		default_id = getIntent().getStringExtra("default_id");
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// 修复联系人集合
		ContactProvider.repairFriendList();
		// 获取软键盘管理对象
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 获取联系人集合
		contactList = ContactProvider
				.getFriendsList(SelectContactsToGroupChatActivity.this);
		sortList();
		/** 搜索关键字变化监听 **/
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text narrows the current adapter through its filter; empty text
				// instead rebuilds the whole list from contactsMap.
				if (s.length() > 0) {
					// 过滤搜索关键字
					adapter.getFilter().filter(s);
					// 设置可见
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					// 重新初始化
					contactList = new ArrayList<FriendModel>(contactsMap
							.values());
					// 排序
					Collections.sort(contactList, new Comparator<FriendModel>() {
						@Override
						public int compare(FriendModel lhs, FriendModel rhs) {
							return lhs.getHeader().compareTo(rhs.getHeader());
						}
					});
					// 设置适配器
					adapter = new SelectContactToGroupChatAdapter(
							SelectContactsToGroupChatActivity.this,
							R.layout.list_item_select_contact_to_group_chat,
							contactList);
					// The new adapter wraps a list made from contactsMap, whose values are the
					// same FriendModel objects as before, so selection flags survive a search;
					// this list is sorted by header only, without moving the "#" group to the end
					// as sortList does.
					listView.setAdapter(adapter);
					// 设置不可见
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
		/** 关键字清空 **/
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty sequence, which restores the
				// full list and hides this button.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
		/** 初始化数据，并且通过条件筛选 **/
		contactsMap = new HashMap<String, FriendModel>();
		// Built after sortList, so blacklisted contacts are already gone and do not come back when
		// a search is cleared; if two contacts share an id, the later one is kept.
		for (int i = 0; i < contactList.size(); i++) {
			FriendModel friend = contactList.get(i);
			contactsMap.put(friend.getId(), friend);
		}

		adapter = new SelectContactToGroupChatAdapter(
				SelectContactsToGroupChatActivity.this,
				R.layout.list_item_select_contact_to_group_chat, contactList);
		listView.setAdapter(adapter);
		/** 设置监听，切换联系人的选中状态 **/
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The default friend ignores taps, so it stays selected for the whole session.
				FriendModel user = adapter.getItem(position);
				/** 判断当前的用户是否是默认好友 **/
				if (!user.isDefault()) {
					/** 判断当前的 position 是否选中 **/
					if (user.isSelected()) {
						// The flag is flipped on the list entry and on the contactsMap entry, and
						// selectMap gains or loses the id; since selectMap maps each id to itself,
						// selecting the same contact again still leaves one entry.
						contactList.get(position).setSelected(false);
						contactsMap.get(user.getId()).setSelected(false);
						selectMap.remove(contactList.get(position).getId());
						adapter.notifyDataSetChanged();
					} else {
						contactList.get(position).setSelected(true);
						contactsMap.get(user.getId()).setSelected(true);
						selectMap.put(contactList.get(position).getId(),
								contactList.get(position).getId());
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		/** 列表触摸监听 **/
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏软键盘
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false passes the event on to the list, so scrolling and item clicks
				// still work after the keyboard is hidden.
				return false;
			}
		});
		// 设置注册上下文菜单
		registerForContextMenu(listView);
		// 设置侧边栏
		sidebar.setListView(listView);
		/** 取消 **/
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 创建群组 **/
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logged-in user's id and key are read at tap time and sent as the request
				// credentials.
				creategroup(
						LoginUserProvider.getcurrentUserBean(
								SelectContactsToGroupChatActivity.this).getId(),
						LoginUserProvider.getcurrentUserBean(
								SelectContactsToGroupChatActivity.this).getKey());
			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		// Acts only when the window is not in the hidden soft-input state and some view has focus,
		// because the window token comes from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 移除黑名单联系人，并根据首字母进行排序
	 */
	private void sortList() {
		// Needs contactList loaded and default_id read; selectMap is replaced on each call, so
		// afterwards it holds at most the default friend's id.
		selectMap = new HashMap<String, String>();
		List<FriendModel> tempList = new ArrayList<FriendModel>();
		List<String> blackIdList = ContactProvider
				.getBlacksIdsList(SelectContactsToGroupChatActivity.this);
		// Blacklisted contacts are only collected here and removed after the loop, so the indexes
		// used inside it stay valid.
		for (int i = 0; i < contactList.size(); i++) {
			if (blackIdList.contains(contactList.get(i).getId())) {
				tempList.add(contactList.get(i));
			}
			// 设置系统识别好友不能被选中，初始为被选中状态 根据系统识别的好友id进行判断
			if (contactList.get(i).getId().equals(default_id)) {
				contactList.get(i).setSelected(true);
				contactList.get(i).setDefault(true);
				selectMap.put(contactList.get(i).getId(), contactList.get(i)
						.getId());// 将系统默认用户添加到selectMap中
			}
		}
		// 先移除黑名单的联系人
		contactList.removeAll(tempList);
		// 再将移除后的集合进行排序
		Collections.sort(contactList, new Comparator<FriendModel>() {
			@Override
			public int compare(FriendModel lhs, FriendModel rhs) {
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});
		// 将首字母为 # 的联系人移到列表末尾
		List<FriendModel> hashGroup = new ArrayList<FriendModel>();
		// String order puts "#" before letters, so headers B, #, A sort to #, A, B; the "#"
		// contacts are then moved to the tail, giving A, B, #.
		for (FriendModel friendModel : contactList) {
			if ("#".equals(friendModel.getHeader())) {
				hashGroup.add(friendModel);
			}
		}
		contactList.removeAll(hashGroup);
		contactList.addAll(hashGroup);
	}

	/** 创建群组 **/

	private void creategroup(String uid, String key) {
		// The progress dialog stays up until one of the response branches below hides it.
		showProgress("会话", "创建中..", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.edu-app.example/app/group/creategroup";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		// The selected ids, including the locked default friend, are sent as the son_uid array;
		// with nothing selected, an empty array is sent.
		List<String> list = new ArrayList<String>(selectMap.values());
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i);
		}
		params.put("son_uid", array);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Code "0" means the group was made, "99" hands off to remote-login handling,
					// and any other code shows the server's msg text.
					if (jsonObject.getString("code").equals("0")) {
						JSONObject object = jsonObject.getJSONObject("data");
						GroupModel groupModel = new GroupModel();
						groupModel
								.setGroup_num(object.getString("group_num"));
						groupModel
								.setGroup_name(object.getString("group_name"));
						groupModel.setGroup_total(object
								.getString("group_total"));
						groupModel.setGroup_avatar(object
								.getString("group_avatar"));
						// The group is stored in the database and in GroupProvider's cache first.
						// The chat screen then opens for its group number and this screen
						// finishes. The main screen's chat history is refreshed only when its
						// instance exists.
						new GroupDao(SelectContactsToGroupChatActivity.this)
								.saveGroup(groupModel);
						GroupProvider.addCacheGroup(groupModel);
						hideProgress();
						startActivity(new Intent(
								SelectContactsToGroupChatActivity.this,
								ChatActivity.class)
								.putExtra("chatType", 2)
								.putExtra("groupId",
										groupModel.getGroup_num()));
						if (MainActivity.getInstance() != null) {
							MainActivity.getInstance().refreshChatAllHistory();
						}
						finish();
					} else if (jsonObject.getString("code").equals("99")) {
						hideProgress();
						new RemoteLoginUtil()
								.remoteLoginToDo(SelectContactsToGroupChatActivity.this);
					} else {
						hideProgress();
						Toast.makeText(SelectContactsToGroupChatActivity.this,
								jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// A body that is not JSON, or that lacks a field read above, lands here; the
					// dialog is still hidden so the screen is not left blocked.
					e.printStackTrace();
					hideProgress();
					Toast.makeText(SelectContactsToGroupChatActivity.this,
							"json解析异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Network or HTTP errors only hide the dialog and show a toast; the selection is
				// kept, so the user can confirm again.
				hideProgress();
				Toast.makeText(SelectContactsToGroupChatActivity.this,
						R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
