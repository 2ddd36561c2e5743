/*
 * Lists tree hole contacts with each conversation's last message, time and unread count, newest
 * conversation first. refresh rebuilds and re-sorts the list from ContactProvider on every resume
 * and, while the screen is in front, on every SDK event. Tapping a row opens ChatTreeHoleActivity
 * with only the contact's hxid, so that screen takes its profile from the cached contacts.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.model.UserModel;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 树洞消息：与树洞联系人的会话，按最后一条消息从新到旧，点一行进入树洞聊天
 */
public class TreeHoleChatAllHistoryActivity extends BaseChatActivity implements EMEventListener {
	/**
	 * Shared with HistoryAdapter; refresh clears and refills it in place.
	 */
	private final List<UserModel> contacts = new ArrayList<UserModel>();
	private ArrayAdapter<UserModel> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tree_hole_chat_all_history);
		setTitleTv("树洞消息");
		ListView listView = (ListView) findViewById(R.id.list);
		// The empty view shows while there are no tree hole contacts.
		listView.setEmptyView(findViewById(R.id.tv_tree_hole_empty));
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(TreeHoleChatAllHistoryActivity.this, ChatTreeHoleActivity.class)
						.putExtra("userId", contacts.get(position).getHxid()));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Any event, not only a new message, triggers a full reload and sort.
		refresh();
	}

	private static long lastTime(UserModel contact) {
		EMMessage last = EMChatManager.getInstance().getConversation(contact.getHxid()).getLastMessage();
		// Conversations with no messages count as time 0, so they sort after every contact that
		// has messages.
		return last == null ? 0 : last.getMsgTime();
	}

	private void refresh() {
		contacts.clear();
		contacts.addAll(ContactProvider.getTreeHoleContactsList(this));
		Collections.sort(contacts, new Comparator<UserModel>() {
			@Override
			public int compare(UserModel lhs, UserModel rhs) {
				// The arguments are swapped to sort newest first: with times 200 and 100, the 200
				// conversation comes first. Long.compare avoids the overflow a subtraction could
				// give.
				return Long.compare(lastTime(rhs), lastTime(lhs));
			}
		});
		adapter.notifyDataSetChanged();
	}

	/** 一行：树洞头像、昵称、最后一条消息、时间、未读数 */
	private class HistoryAdapter extends ArrayAdapter<UserModel> {
		HistoryAdapter() {
			super(TreeHoleChatAllHistoryActivity.this, R.layout.row_conversation, contacts);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_conversation, parent, false);
			}
			UserModel contact = getItem(position);
			EMConversation conversation = EMChatManager.getInstance().getConversation(contact.getHxid());
			EMMessage last = conversation.getLastMessage();
			((TextView) convertView.findViewById(R.id.name)).setText(contact.getNickname());
			ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			// Reset to the default image first, so a recycled row never shows the previous
			// contact's avatar when none is set or while the new one loads.
			avatarView.setImageResource(R.drawable.ic_tree_hole);
			if (!TextUtils.isEmpty(contact.getAvatar())) {
				ImageLoader.getInstance().displayImage(contact.getAvatar(), avatarView);
			}
			((TextView) convertView.findViewById(R.id.message)).setText(last == null ? "" : ChatActivity.summary(last));
			((TextView) convertView.findViewById(R.id.time)).setText(last == null ? ""
					: new SimpleDateFormat("MM-dd HH:mm").format(new Date(last.getMsgTime())));
			TextView unread = (TextView) convertView.findViewById(R.id.unread_count);
			// This is the SDK's count; opening the chat in ChatActivity resets it through refresh.
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			// A zero count hides the badge.
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
