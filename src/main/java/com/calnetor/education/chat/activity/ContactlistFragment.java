/*
 * Shows the user's friend list. sortList rebuilds the shared contactList from ContactProvider's
 * friend list, drops blacklisted ids, orders the rest by header with the "#" group last, and then
 * puts three fixed entries at positions 0 to 2. Row clicks either open the screen tied to a fixed
 * id or open a friend's detail page. A long press on a real friend offers delete or blacklist;
 * each sends a NetManger request, and only on success updates the local DAO, the ContactProvider
 * cache and the list. The adapter wraps the same list instance, so changes reach it through
 * refresh.
 */
package com.calnetor.education.chat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.allsearch.activity.SearchAllActivity;
import com.calnetor.education.base.BaseFragment;
import com.calnetor.education.chat.adapter.ContactAdapter;
import com.calnetor.education.chat.db.BlackDao;
import com.calnetor.education.chat.db.ContactDao;
import com.calnetor.education.chat.db.InviteMessgeDao;
import com.calnetor.education.chat.domain.User;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.find.FindRecommendConsultorDetail;
import com.calnetor.education.model.BlackModel;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.FriendResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;
import com.calnetor.education.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * class:ContactlistFragment 好友列表界面
 */
public class ContactlistFragment extends BaseFragment {
	public static final String TAG = "ContactlistFragment";
	public NetManger mNetManger;
	public Gson mGson;
	private RelativeLayout rl_search;
	private ContactAdapter adapter;
	/**
	 * The same instance is handed to ContactAdapter in initData. sortList therefore clears and
	 * refills it in place rather than replacing it. upDateView does replace it, and then has to
	 * build a new adapter.
	 */
	private List<FriendModel> contactList = new ArrayList<FriendModel>();
	/**
	 * Set together with toBeProcessUsername in onCreateContextMenu and read later in
	 * onContextItemSelected, so the menu must be built before an item is handled.
	 */
	private FriendModel toBeProcessUser;
	private String toBeProcessUsername;
	private Sidebar sidebar;
	private InputMethodManager inputMethodManager;
	List<String> usernames;
	Map<String, User> users = null;
	private List<String> blackList;
	View progressBar;
	private boolean hidden;
	private ListView listView;
	private boolean firstLoaded = true;
	private ProgressDialog mProgressDialog;
	Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mNetManger = NetManger.getNetManger(getActivity());
		mGson = new Gson();
		return inflater.inflate(R.layout.fragment_contact_list, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The "isConflict" flag comes from onSaveInstanceState. When it is present, neither views
		// nor data are set up, so listView, sidebar and adapter stay null for this instance.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		initView();
		initData();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		listView = (ListView) getView().findViewById(R.id.list);
		sidebar = (Sidebar) getView().findViewById(R.id.sidebar);
		rl_search = (RelativeLayout) getView().findViewById(R.id.rl_search);
		registerForContextMenu(listView);
	}

	/**
	 * view 初始化
	 */
	public void initData() {
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Here adapter is still null, so sortList fills contactList without calling refresh. The
		// adapter created next then starts with the full list.
		sortList();
		adapter = new ContactAdapter(getActivity(), R.layout.row_contact,
				contactList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The ids checked below are the fixed ids that sortList puts at the top of the
				// list. Any other id is treated as a real friend.
				String user_id = adapter.getItem(position).getId();

				if ("item_new_friends".equals(user_id)) {
					ContactlistFragment.this.startActivity(new Intent(
							getActivity(), NewFriendsMsgActivity.class));

				} else if ("item_groups".equals(user_id)) {
					ContactlistFragment.this.startActivity(new Intent(
							getActivity(), GroupsActivity.class));

				} else if ("item_chatroom".equals(user_id)) {
					ContactlistFragment.this.startActivity(new Intent(
							getActivity(), PublicChatRoomsActivity.class));

				} else if ("wechat_public_number".equals(user_id)) {
					ContactlistFragment.this.startActivity(new Intent(
							getActivity(), WechatPublicNumberActivity.class));

				} else {

					// 进入好友详情页面

					Intent intent = new Intent(getActivity(),
							FindRecommendConsultorDetail.class);
					// The detail page receives the friend's id as "bid", is_tree fixed at 0, and
					// the chat id built by initUser.
					intent.putExtra("bid",
							adapter.getItem(position).getId());
					intent.putExtra("is_tree", 0);
					intent.putExtra("hx_id", adapter.getItem(position)
							.getHx_id());
					ContactlistFragment.this.startActivity(intent);
				}

			}
		});

		// Returns false so the list still scrolls and handles clicks normally. The listener only
		// hides the keyboard when a focused view exists.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getActivity().getCurrentFocus() != null)
					inputMethodManager
							.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		sidebar.setListView(listView);
		rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchAllActivity.class));
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Positions 0, 1 and 2 hold the fixed entries added by sortList, so the menu is only built
		// for real friends. No menu means no delete or blacklist for those rows.
		if (((AdapterContextMenuInfo) menuInfo).position > 2) {
			toBeProcessUser = adapter
					.getItem(((AdapterContextMenuInfo) menuInfo).position);
			toBeProcessUsername = toBeProcessUser.getId();
			getActivity().getMenuInflater().inflate(
					R.menu.context_contact_list, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Relies on toBeProcessUser set when the menu was built; failures to delete the invite
		// messages are only logged.
		if (item.getItemId() == R.id.delete_contact) {
			try {
				// 删除相关的邀请消息
				new InviteMessgeDao(getActivity()).deleteMessage(toBeProcessUser.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A final local copy lets the callback act on the friend chosen now, even if
			// toBeProcessUser changes before the server replies.
			final FriendModel user = toBeProcessUser;
			CommonBack back = new CommonBack();
			back.setCommonBack(new CommonBack.SuccessCallback() {
				public void back() {
					// Runs only when the server reports success. The database row and the cache
					// entry are removed first, so the sortList that follows no longer lists this
					// friend.
					new ContactDao(getActivity()).deleteContact(user.getId());
					ContactProvider.deleteCacheFriend(user.getId());
					sortList();
				}
			});
			mNetManger.delFriend(UserUtils.getUserId(), UserUtils.getKey(), user.getId(), back);
			return true;
		} else if (item.getItemId() == R.id.add_to_blacklist) {
			final FriendModel user = toBeProcessUser;
			CommonBack back = new CommonBack();
			back.setCommonBack(new CommonBack.SuccessCallback() {
				public void back() {
					BlackModel black = new BlackModel();
					// The blacklist record copies the friend's remark as its nickname. After
					// saving, the id also goes into ContactProvider's black cache, which sortList
					// reads to filter the list.
					black.setUid(user.getId());
					black.setNickname(user.getRemark());
					black.setAvatar(user.getAvatar());
					black.setHeader(user.getHeader());
					black.setHxid(user.getHx_id());
					new BlackDao(getActivity()).saveBlack(black);
					ContactProvider.addCacheBlack(black);
					sortList();
				}
			});
			// toBeProcessUsername was set from toBeProcessUser.getId() at the same time, so it
			// names the same friend as the callback's user.
			mNetManger.addBlackList(UserUtils.getUserId(), UserUtils.getKey(),
					toBeProcessUsername, back);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		Log.d("---onHiddenChanged--", "hidden=" + hidden);
	}


	/**
	 * Posts to the UI thread, so it may be called from any thread. If the fragment is detached,
	 * getActivity() returns null; the resulting exception is caught and printed.
	 */
	public void refresh() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showProgressBar(boolean visible) {
		if (progressBar != null) {
			if (visible) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

	}

	void hideSoftKeyboard() {
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The host must be MainActivity or the cast throws. A conflict takes precedence, so at
		// most one of the two flags is written.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	/**
	 * 获取联系人列表，并过滤掉黑名单和排序
	 */
	public void sortList() {
		if (contactList != null) {
			listView.removeAllViewsInLayout();
			if (contactList.size() > 0) {
				contactList.clear();
			}
		}
		// Refills from the provider after the clear above. Without that clear, a second call would
		// duplicate every friend.
		contactList.addAll(ContactProvider.getFriendsList(getActivity()));

		List<FriendModel> blacklisted = new ArrayList<FriendModel>();
		List<String> blackList = ContactProvider.getBlacksIdsList(getActivity());
		// Matches are collected first and removed in one pass, so the list is not changed while
		// indexing through it. Example: friends with ids 1, 2, 3 and a blacklist of ["2"] leave
		// ids 1 and 3.
		for(int i=0;i<contactList.size();i++){
			if(blackList.contains(contactList.get(i).getId())){
				blacklisted.add(contactList.get(i));
			}
		}
		contactList.removeAll(blacklisted);
		// Headers are compared as plain strings, so every friend needs a non-null header or
		// compareTo throws.
		Collections.sort(contactList, new Comparator<FriendModel>() {
			@Override
			public int compare(FriendModel lhs, FriendModel rhs) {
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});

		// "#" 分组放到最后
		List<FriendModel> hashGroup = new ArrayList<FriendModel>();
		for (FriendModel model : contactList) {
			if ("#".equals(model.getHeader())) {
				hashGroup.add(model);
			}
		}
		contactList.removeAll(hashGroup);
		contactList.addAll(hashGroup);

		// The fixed entries are inserted after sorting so they always sit at indices 0, 1 and 2.
		// The context menu and the click handler rely on these positions and ids.
		FriendModel friend = new FriendModel();
		friend.setId("item_new_friends");
		friend.setRemark(getResources().getString(R.string.Application_and_notify));
		contactList.add(0, friend);
		FriendModel groupFriend = new FriendModel();
		groupFriend.setId("item_groups");
		groupFriend.setRemark(getResources().getString(R.string.group_chat));
		contactList.add(1, groupFriend);
		FriendModel wechatservice = new FriendModel();
		wechatservice.setId("wechat_public_number");
		wechatservice
				.setRemark(getResources().getString(R.string.wechat_public_number));
		contactList.add(2, wechatservice);
		// The adapter is null during the first call from initData; later calls repaint through
		// refresh.
		if (adapter != null) {
			refresh();
		}

	}

	public void upDateView() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (contactList != null && contactList.size() > 0) {
						contactList.clear();
					}
					// contactList is pointed at the provider's list and a toast shows its size.
					// sortList then rebuilds it, so a new adapter must wrap this new instance.
					contactList = ContactProvider.getFriendsList(getActivity());
					ToastUtils.showToast(contactList.size());

					sortList();
					adapter = new ContactAdapter(getActivity(),
							R.layout.row_contact, contactList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the friend-list response. When parsing succeeds, onSuccess flattens the grouped
	 * result with initUser and stores it through ContactDao.
	 */
	private class GetFriendsBack extends BaseJsonHandler<FriendResponse> {

		private UserModel data;

		GetFriendsBack(UserModel data) {
			this.data = data;
		}

		@Override
		protected FriendResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {

			FriendResponse response = mGson.fromJson(rawJsonData,
					FriendResponse.class);

			// Only when checkResponse accepts the envelope is its "data" field parsed into the
			// real result. Otherwise null is returned and onSuccess does nothing.
			return checkResponse(response) ? FriendResponse
					.fromJson(new JSONObject(rawJsonData).optString("data"))
					: null;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, FriendResponse response) {

			if (response != null) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);

				List<FriendModel> reslist = initUser(response.getData());

				new ContactDao(getActivity()).saveContactList(reslist);
			}
		}

	}

	/**
	 * Flattens a header-to-friends map into new FriendModel copies. Each copy takes its header
	 * from the map key and gets a chat id of "dalian_" plus its id. Example: id "42" under key "A"
	 * yields header "A" and hx_id "dalian_42".
	 */
	private List<FriendModel> initUser(Map<String, ArrayList<FriendModel>> friendsByHeader) {
		List<FriendModel> reslist = new ArrayList<FriendModel>();
		for (Iterator<Map.Entry<String, ArrayList<FriendModel>>> it = friendsByHeader.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, ArrayList<FriendModel>> entry = it.next();
			String header = entry.getKey();

			// Same list as entry.getValue(), fetched again by key.
			ArrayList<FriendModel> list = friendsByHeader.get(header);

			for (FriendModel model : list) {

				FriendModel friend = new FriendModel();
				friend.setId(model.getId());
				friend.setHeader(header);
				friend.setAvatar(model.getAvatar());
				friend.setRemark(model.getRemark());
				friend.setHx_id("dalian_" + model.getId());

				reslist.add(friend);
			}

		}

		return reslist;

	}

	/**
	 * 获取索引栏的分组标题
	 */
	public String[] getHeaders(List<FriendModel> contactList) {
		// Starts with the search label and "#", then adds each distinct non-empty header in list
		// order. Example: headers A, A, B and "" give [search label, #, A, B].
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(getResources().getString(R.string.search_new));
		ret.add("#");
		for (FriendModel model : contactList) {
			if (!TextUtils.isEmpty(model.getHeader())
					&& !ret.contains(model.getHeader())) {
				ret.add(model.getHeader());
			}
		}
		return ret.toArray(new String[0]);
	}

	public void refreshListView(String user_id, String nick) {
		// Renames only the first friend whose id matches, then repaints. If no id matches, the
		// list is repainted unchanged.
		for (FriendModel friend : adapter.getUserList()) {
			if (friend.getId().equals(user_id)) {
				friend.setRemark(nick);
				break;
			}
		}

		adapter.notifyDataSetChanged();
	}
}
