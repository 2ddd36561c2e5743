/*
 * Runs the four-tab home screen: conversations, contacts, discover and me. The conversation and
 * discover pages are views in the layout that are shown or hidden directly. The contacts and me
 * tabs are fragments, added to one shared container the first time they are chosen and then
 * switched with show/hide. The activity registers itself with the chat manager in onCreate and
 * unregisters in onDestroy. Command messages are rebroadcast to CMDReceiver, and every other chat
 * event rebuilds the sorted conversation list and its unread badge. onResume refreshes
 * conversations, contacts and the badges whose counts are read from the "sp" preferences, and a
 * "conflict" extra on an incoming intent opens a dialog that leads back to login.
 */
package com.calnetor.education;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.activity.ChatActivity;
import com.calnetor.education.chat.activity.ContactlistFragment;
import com.calnetor.education.chat.activity.ChatFMActivity;
import com.calnetor.education.chat.activity.FmListActivity;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.find.FindExercise;
import com.calnetor.education.find.FindFriendCircle;
import com.calnetor.education.find.FindKindergarten;
import com.calnetor.education.find.FindRecommend;
import com.calnetor.education.find.FindShare;
import com.calnetor.education.find.TreeHoleActivity;
import com.calnetor.education.login.LoginActivity;
import com.calnetor.education.model.FmModel;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.model.NowFmResponse;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.my.MyFragment;
import com.calnetor.education.receiver.CMDReceiver;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 主页面：会话、通讯录、发现、我 四个标签
 */
public class MainActivity extends BaseFragmentActivity implements EMEventListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older instance destroyed after a newer one was created does not wipe the newer reference;
	 * getInstance returns null when no activity is alive.
	 */
	private static MainActivity instance;

	/** 账号在别处登录 */
	public boolean isConflict = false;
	/**
	 * Keeps checkConflict from stacking a second dialog when another conflict intent arrives
	 * through onNewIntent while one is open; it is reset when the dialog is confirmed.
	 */
	private boolean isConflictDialogShow;
	/**
	 * The array position is the index passed to selectTab, so the order in onCreate fixes which
	 * button opens which page.
	 */
	private TextView[] tabs;
	private View conversationPage, findPage, fragmentContainer;
	private ListView conversationList;
	/** 正在进行的心灵FM */
	private FmModel nowFm;
	/**
	 * Shared by reference with ConversationAdapter and indexed by the item-click handler, so
	 * refreshChatAllHistory refills it in place and it is never reassigned.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter conversationAdapter;
	/**
	 * Stays null until the contacts tab is first selected; refreshContactsList and showFragment
	 * skip it while null.
	 */
	private ContactlistFragment contactListFragment;
	private MyFragment myFragment;
	private TextView unreadLabel, unreadAddressLabel, unreadFindLabel, unreadCircleLabel;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		conversationPage = findViewById(R.id.conversation_page);
		findPage = findViewById(R.id.find_page);
		fragmentContainer = findViewById(R.id.fragment_container);
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		unreadAddressLabel = (TextView) findViewById(R.id.unread_address_number);
		unreadFindLabel = (TextView) findViewById(R.id.unread_find_number);
		unreadCircleLabel = (TextView) findViewById(R.id.unread_circle_number);
		tabs = new TextView[] { (TextView) findViewById(R.id.btn_conversation),
				(TextView) findViewById(R.id.btn_address_list), (TextView) findViewById(R.id.btn_find),
				(TextView) findViewById(R.id.btn_me) };
		for (int i = 0; i < tabs.length; i++) {
			// Copies the loop counter into a final local so each anonymous listener captures its
			// own tab index.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
		findViewById(R.id.re_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FindFriendCircle.class));
			}
		});
		findViewById(R.id.re_recommend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FindRecommend.class));
			}
		});
		findViewById(R.id.re_kindergarten).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FindKindergarten.class));
			}
		});
		findViewById(R.id.re_exercise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FindExercise.class));
			}
		});
		findViewById(R.id.re_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FindShare.class));
			}
		});
		findViewById(R.id.re_tree_hole).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, TreeHoleActivity.class));
			}
		});
		findViewById(R.id.re_fm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FmListActivity.class));
			}
		});
		conversationList = (ListView) findViewById(R.id.list_conversation);
		conversationList.setEmptyView(findViewById(R.id.conversation_empty));
		conversationAdapter = new ConversationAdapter();
		conversationList.setAdapter(conversationAdapter);
		conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes conversations directly because the adapter is backed
				// by this same list.
				EMConversation conversation = conversations.get(position);
				Intent intent = new Intent(MainActivity.this, ChatActivity.class);
				// Group chats pass the conversation user name as groupId together with the group
				// chat type; one-to-one chats pass it as userId.
				if (conversation.isGroup()) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", conversation.getUserName());
				} else {
					intent.putExtra("userId", conversation.getUserName());
				}
				startActivity(intent);
			}
		});
		// Matched by unregisterEventListener in onDestroy, so the chat manager stops calling this
		// activity once it is gone.
		EMChatManager.getInstance().registerEventListener(this);
		// The launching intent may already carry the conflict flag, so it is checked here as well
		// as in onNewIntent.
		checkConflict(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds everything that may have changed while another screen was in front:
		// conversations, contact order and both badge counts.
		refreshChatAllHistory();
		refreshContactsList();
		showNewFriendAlert();
		alertNetMsg(null);
	}

	/** 切换标签：0 会话，1 通讯录，2 发现，3 我 */
	private void selectTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab gets the title colour and all the others get grey.
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.title_bg : R.color.text_grey));
		}
		conversationPage.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		findPage.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		// Contacts and me share one container, so it is visible for index 1 or 3 and the two
		// fragments are told apart by show/hide below.
		fragmentContainer.setVisibility(index == 1 || index == 3 ? View.VISIBLE : View.GONE);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Each fragment is created on its first visit only and then kept; the assignment inside
		// add stores it for later show/hide calls.
		if (index == 1 && contactListFragment == null) {
			transaction.add(R.id.fragment_container, contactListFragment = new ContactlistFragment());
		}
		if (index == 3 && myFragment == null) {
			transaction.add(R.id.fragment_container, myFragment = new MyFragment());
		}
		// Both fragments live in the same container, so the one not selected must be hidden
		// explicitly or it would stay on screen.
		showFragment(transaction, contactListFragment, index == 1);
		showFragment(transaction, myFragment, index == 3);
		transaction.commit();
	}

	private void showFragment(FragmentTransaction transaction, Fragment fragment, boolean show) {
		// A fragment that has not been created yet is skipped, so the transaction only touches
		// fragments already added.
		if (fragment != null) {
			if (show) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
		}
	}

	/** 重新载入会话列表：置顶的在前，其余按最后一条消息的时间从新到旧 */
	public void refreshChatAllHistory() {
		conversations.clear();
		conversations.addAll(EMChatManager.getInstance().getAllConversations().values());
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// Conversations whose ext field is exactly "isfirstconversation" are pinned and
				// sort before all others.
				boolean lTop = "isfirstconversation".equals(lhs.getExtField());
				boolean rTop = "isfirstconversation".equals(rhs.getExtField());
				if (lTop != rTop) {
					return lTop ? -1 : 1;
				}
				// rhs is compared before lhs to get newest first: last-message times 100 and 200
				// put 200 first, while a pinned conversation at 100 still precedes an unpinned one
				// at 200.
				return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
			}
		});
		// The adapter shares this list, so one notify after sorting redraws every row.
		conversationAdapter.notifyDataSetChanged();
		// The tab badge shows the sum of unread counts over all conversations, e.g. 2 + 3 gives 5;
		// showCount hides it at 0.
		int unread = 0;
		for (EMConversation conversation : conversations) {
			unread += conversation.getUnreadMsgCount();
		}
		showCount(unreadLabel, unread);
	}

	public void refreshContactsList() {
		// Sorts only once the fragment exists and its view is created; before the contacts tab is
		// first opened this does nothing.
		if (contactListFragment != null && contactListFragment.getView() != null) {
			contactListFragment.sortList();
		}
	}

	/** 账号被删除时为 true；聊天服务不删除账号 */
	public boolean getCurrentAccountRemoved() {
		// Returns a constant, so callers never see a removed-account state from this method.
		return false;
	}

	/** 通讯录标签显示新的好友通知数 */
	public void showNewFriendAlert() {
		// Reads "new_friend_count" from the private "sp" preferences, 0 when the key is absent;
		// this method only reads the value.
		showCount(unreadAddressLabel, getSharedPreferences("sp", Context.MODE_PRIVATE).getInt("new_friend_count", 0));
	}

	/** 发现标签和朋友圈显示朋友圈新消息数 */
	public void alertNetMsg(String headImage) {
		// One stored count drives both the discover tab badge and the friend-circle row badge.
		int count = getSharedPreferences("sp", Context.MODE_PRIVATE).getInt("alert_count", 0);
		showCount(unreadFindLabel, count);
		showCount(unreadCircleLabel, count);
	}

	private static void showCount(TextView label, int count) {
		// Zero or negative counts hide the label; the text is set either way so it is current
		// whenever the label is shown.
		label.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		label.setText(String.valueOf(count));
	}

	/** 心灵FM：倒计时结束，进入直播间 */
	public void fmInto() {
		// Does nothing until refreshFM has stored a programme, whose id is passed as "fm_id".
		if (nowFm != null) {
			startActivity(new Intent(this, ChatFMActivity.class).putExtra("fm_id", nowFm.getId()));
		}
	}

	/** 心灵FM：节目有变化，取正在进行的一期（message/nowfm），fmInto 进入它 */
	public void refreshFM() {
		NetManger.getNetManger(this).nowfm(new BaseJsonHttpResponseHandler<NowFmResponse>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, NowFmResponse response) {
				// Only a response with code 0 replaces nowFm; other codes and failed requests keep
				// the previous value, so fmInto may still open the earlier programme.
				if (response != null && response.getCode() == 0) {
					nowFm = response.getData();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, NowFmResponse errorResponse) {
			}

			@Override
			protected NowFmResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Both success and failure bodies are parsed with Gson into NowFmResponse.
				return new Gson().fromJson(rawJsonData, NowFmResponse.class);
			}
		});
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Command messages do not change the visible list, so they go out as a broadcast limited
		// to this package; every other event type reloads the conversations.
		if (event.getEvent() == EMNotifierEvent.Event.EventNewCMDMessage) {
			// 透传消息交给 CMDReceiver
			sendBroadcast(new Intent(CMDReceiver.INTENT).setPackage(getPackageName()).putExtra("cmd_value",
					(EMMessage) event.getData()));
		} else {
			refreshChatAllHistory();
		}
	}

	/** 会话列表的一行：头像、名称、最后一条消息、时间、未读数 */
	private class ConversationAdapter extends ArrayAdapter<EMConversation> {
		ConversationAdapter() {
			// Wraps the activity's conversations list itself rather than a copy, which is why
			// notifyDataSetChanged in refreshChatAllHistory is enough to redraw it.
			super(MainActivity.this, R.layout.row_conversation, conversations);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view in the row is reset below to avoid showing data
			// from an earlier row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_conversation, parent, false);
			}
			EMConversation conversation = getItem(position);
			EMMessage last = conversation.getLastMessage();
			String name = conversation.getUserName();
			String avatar = null;
			// Name and avatar start as the raw chat user name and no avatar; a matching group or
			// contact entry overrides both.
			if (conversation.isGroup()) {
				GroupModel group = GroupProvider.getGroupMap(getContext()).get(name);
				if (group != null) {
					name = group.getGroup_name();
					avatar = group.getGroup_avatar();
				}
			} else {
				// The "dalian_" prefix is removed before the contact lookup, so "dalian_123" looks
				// up key "123".
				FriendModel friend = ContactProvider.getContactsMap(getContext()).get(name.replace("dalian_", ""));
				if (friend != null) {
					name = friend.getRemark();
					avatar = friend.getAvatar();
				}
			}
			((TextView) convertView.findViewById(R.id.name)).setText(name);
			ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			// Resets to the default image first, so a recycled row never keeps the previous avatar
			// when none is set or while the new one loads.
			avatarView.setImageResource(R.drawable.default_avatar);
			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.getInstance().displayImage(avatar, avatarView);
			}
			((TextView) convertView.findViewById(R.id.message)).setText(ChatActivity.summary(last));
			((TextView) convertView.findViewById(R.id.time)).setText(new SimpleDateFormat(
					isToday(last.getMsgTime()) ? "HH:mm" : "MM-dd").format(new Date(last.getMsgTime())));
			// Unread badge per row, hidden at zero; the time text above it is HH:mm for messages
			// from today and MM-dd otherwise.
			showCount((TextView) convertView.findViewById(R.id.unread_count), conversation.getUnreadMsgCount());
			return convertView;
		}
	}

	/**
	 * Compares yyyyMMdd strings in the default time zone, so a message at 23:59 yesterday gives a
	 * different day string than now and is not today.
	 */
	private static boolean isToday(long time) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		return day.format(new Date(time)).equals(day.format(new Date()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to the running activity is checked for the conflict flag too.
		checkConflict(intent);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no chat event reaches this activity during
		// teardown.
		EMChatManager.getInstance().unregisterEventListener(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 带 conflict 时显示账号在别处登录的对话框，确定后回到登录页面
	 */
	private void checkConflict(Intent intent) {
		// Returns when the flag is absent or a conflict dialog is already open.
		if (!intent.getBooleanExtra("conflict", false) || isConflictDialogShow) {
			return;
		}
		isConflictDialogShow = true;
		// isConflict is set here and never reset in this class.
		isConflict = true;
		// The dialog cannot be cancelled, so its only exit is OK, which finishes this activity and
		// opens the login screen.
		new AlertDialog.Builder(this).setTitle(R.string.Logoff_notification)
				.setMessage(R.string.connect_conflict).setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isConflictDialogShow = false;
						finish();
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
				}).show();
	}
}
