package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.chat.db.TreeHoleContactDao;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.model.TreeHoleMessageEntity;
import com.calnetor.education.model.UserModel;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 树洞匿名聊天（userId，从树洞进入时带 entity）：顶部是对方的心事；发出消息后对方记入树洞联系人，树洞消息列表里可以找到
 */
public class ChatTreeHoleActivity extends BaseChatActivity implements EMEventListener {
	private String toChatUsername;
	private TreeHoleMessageEntity entity;
	private UserModel contact;
	private EMConversation conversation;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private ArrayAdapter<EMMessage> adapter;
	private ListView listView;
	private EditText mEditTextContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_tree_hole);
		toChatUsername = getIntent().getStringExtra("userId");
		entity = (TreeHoleMessageEntity) getIntent().getSerializableExtra("entity");
		if (entity != null) {
			// 匿名：头像用树洞头像，昵称只说来自哪里
			contact = new UserModel();
			contact.setId(entity.getUid());
			contact.setHxid(toChatUsername);
			contact.setNickname(TextUtils.isEmpty(entity.getAddress()) ? "树洞朋友" : "来自" + entity.getAddress() + "的树洞朋友");
			contact.setAvatar(entity.getTreehole_avatar());
			TextView saying = (TextView) findViewById(R.id.tv_tree_hole_saying);
			saying.setText(entity.getContent());
			saying.setVisibility(View.VISIBLE);
		} else {
			contact = ContactProvider.getTreeHoleContactsMap(this).get(toChatUsername.replace("dalian_", ""));
		}
		setTitleTv(contact != null ? contact.getNickname() : "树洞朋友");
		setRightAction("详情", this);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_right_tv:
			startActivity(new Intent(this, TreeHoleChatDetailsActivit.class).putExtra("uid",
					toChatUsername.replace("dalian_", "")));
			break;
		case R.id.btn_send:
			String content = mEditTextContent.getText().toString();
			if (!TextUtils.isEmpty(content.trim())) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.setReceipt(toChatUsername);
				message.addBody(new TextMessageBody(content));
				send(message);
				mEditTextContent.setText("");
			}
			break;
		}
	}

	private void send(EMMessage message) {
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						if (entity != null) {
							new TreeHoleContactDao(ChatTreeHoleActivity.this).saveTreeHoleContact(contact);
							ContactProvider.addCacheTreeHoleContact(contact);
						}
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatTreeHoleActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/** 显示会话的全部消息，并清除未读数 */
	private void refresh() {
		conversation.resetUnreadMsgCount();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage
				&& message.getChatType() == EMMessage.ChatType.Chat && toChatUsername.equals(message.getFrom())) {
			refresh();
		}
	}

	/** 一条消息：时间和文字，自己发的靠右 */
	private class MessageAdapter extends ArrayAdapter<EMMessage> {
		MessageAdapter() {
			super(ChatTreeHoleActivity.this, R.layout.row_message, messages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_message, parent, false);
				convertView.findViewById(R.id.iv_sendPicture).setVisibility(View.GONE);
			}
			EMMessage message = getItem(position);
			((TextView) convertView.findViewById(R.id.timestamp)).setText(new SimpleDateFormat("MM-dd HH:mm")
					.format(new Date(message.getMsgTime())));
			((LinearLayout) convertView.findViewById(R.id.bubble)).setGravity(
					message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(ChatActivity.summary(message));
			return convertView;
		}
	}
}
