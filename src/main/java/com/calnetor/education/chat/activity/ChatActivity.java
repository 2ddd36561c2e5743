/*
 * Shows one chat conversation, either single or group as chosen by the "chatType" extra, and sends
 * typed text and picked images to the account held in toChatUsername. onCreate finds the target
 * and the title. onResume registers for SDK events and reloads the list. A new message for this
 * target, or a successful send reported through sent, calls refresh, which copies the whole
 * conversation into the messages list that MessageAdapter draws. The static summary turns any
 * message into one line of text and is reused by other screens; withEmotions then replaces
 * bracketed emotion codes with images. activityInstance points at the live screen and is cleared
 * only by that same instance.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.utils.CommUtils;
import com.calnetor.education.utils.EmotionUtils;
import com.calnetor.education.utils.ShowEmotionPop;
import com.calnetor.education.utils.UriUtils;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天页面：单聊（userId）或群聊（chatType 2, groupId）
 */
public class ChatActivity extends BaseChatActivity implements EMEventListener {
	/**
	 * Values of the "chatType" extra; any value other than CHATTYPE_GROUP, including a missing
	 * extra, is handled as a single chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	/**
	 * Request code that ties the image picker result in onActivityResult to the picture button.
	 */
	private static final int REQUEST_CODE_LOCAL = 19;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
	 * newer screen opened before an older one is destroyed keeps its reference.
	 */
	public static ChatActivity activityInstance;

	private int chatType;
	/**
	 * Group id for group chats and user id otherwise; it is both the conversation key and the
	 * receiver of every message sent here.
	 */
	private String toChatUsername;
	private EMConversation conversation;
	/**
	 * Backing list shared with MessageAdapter; refresh replaces its contents wholesale, so row
	 * positions follow conversation order.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private ArrayAdapter<EMMessage> adapter;
	private ListView listView;
	private EditText mEditTextContent;
	private EmotionUtils emotionUtils;
	private List<Map<String, Object>> emotions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		String title;
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
			// When the group is not in the cached map, the raw group id becomes the title.
			GroupModel group = GroupProvider.getGroupMap(this).get(toChatUsername);
			title = group != null ? group.getGroup_name() : toChatUsername;
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
			// The contacts map is keyed without the "dalian_" prefix, so the prefix is stripped
			// only for this lookup while toChatUsername keeps it; for example "dalian_42" is
			// looked up as "42".
			FriendModel friend = ContactProvider.getContactsMap(this).get(toChatUsername.replace("dalian_", ""));
			title = friend != null ? friend.getRemark() : toChatUsername;
		}
		setTitleTv(title);
		setRightAction("详情", this);
		// Fetched once; every later refresh reads all messages from this same object.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		emotionUtils = new EmotionUtils(this);
		emotions = emotionUtils.getEmotions();
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		findViewById(R.id.btn_emotion).setOnClickListener(this);
		// Only file messages react to a tap: an existing local copy is opened directly, otherwise
		// the body is handed to ShowNormalFileActivity.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMMessage message = messages.get(position);
				if (message.getType() == EMMessage.Type.FILE) {
					FileMessageBody body = (FileMessageBody) message.getBody();
					File file = new File(body.getLocalUrl());
					if (file.exists()) {
						FileUtils.openFile(file, ChatActivity.this);
					} else {
						startActivity(new Intent(ChatActivity.this, ShowNormalFileActivity.class).putExtra("msgbody", body));
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so events arrive only while the screen is in front; the refresh here
		// catches up on anything received while paused.
		EMChatManager.getInstance().registerEventListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_right_tv:
			openDetails(toChatUsername);
			break;
		case R.id.btn_send:
			String content = mEditTextContent.getText().toString();
			// Whitespace-only input is not sent, but non-blank text is sent untrimmed; the box is
			// cleared as soon as sending starts, not when it succeeds.
			if (!TextUtils.isEmpty(content.trim())) {
				EMMessage message = newMessage(EMMessage.Type.TXT);
				message.addBody(new TextMessageBody(content));
				send(message);
				mEditTextContent.setText("");
			}
			break;
		case R.id.btn_picture:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_LOCAL);
			break;
		case R.id.btn_emotion:
			// The popup edits the input box directly: picked emotions are appended as spannables,
			// and delete removes only the last character of the box.
			new ShowEmotionPop(this, new ShowEmotionPop.EmotionInterface() {
				@Override
				public void addEmotion(SpannableString msg) {
					mEditTextContent.append(msg);
				}

				@Override
				public void delText() {
					int length = mEditTextContent.length();
					if (length > 0) {
						mEditTextContent.getText().delete(length - 1, length);
					}
				}
			}, emotions).showEmotionPop(listView, findViewById(R.id.bar_bottom).getHeight());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a URI are ignored without a message.
		if (requestCode == REQUEST_CODE_LOCAL && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = UriUtils.getPath(this, data.getData());
			// A URI that cannot be resolved to a path of an existing file shows a toast instead of
			// sending.
			if (path == null || !new File(path).exists()) {
				Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
				return;
			}
			EMMessage message = newMessage(EMMessage.Type.IMAGE);
			message.addBody(new ImageMessageBody(new File(path)));
			send(message);
		}
	}

	/** 标题栏"详情"：单聊或群聊的设置 */
	protected void openDetails(String id) {
		// The same id goes under a different extra key for each chat type; subclasses override
		// this to open another screen.
		startActivity(chatType == CHATTYPE_GROUP
				? new Intent(this, GroupChatDetailActivity.class).putExtra("group_id", id)
				: new Intent(this, SingleChatDetailActivity.class).putExtra("friend_id", id));
	}

	/** 一条消息已发出 */
	protected void sent() {
		// Called on the UI thread after a successful send; subclasses add their own work before
		// calling this.
		refresh();
	}

	private EMMessage newMessage(EMMessage.Type type) {
		// Group messages must be marked GroupChat; single chats keep the chat type that
		// createSendMessage set.
		EMMessage message = EMMessage.createSendMessage(type);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setReceipt(toChatUsername);
		return message;
	}

	private void send(EMMessage message) {
		// Both callbacks are posted with runOnUiThread because they touch views.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						sent();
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
						Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/** 显示会话的全部消息，并清除未读数 */
	private void refresh() {
		// Showing the list counts as reading it, so the unread count is reset on every refresh,
		// including each incoming message while the screen is shown.
		conversation.resetUnreadMsgCount();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is last in the list.
		listView.setSelection(messages.size() - 1);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		// Group messages are matched by their receiver, the group id, and single messages by their
		// sender, so both can be compared with toChatUsername.
		String id = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
		// Other event types and messages for other conversations leave the list as it is.
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage && toChatUsername.equals(id)) {
			refresh();
		}
	}

	/** 会话列表里显示的消息摘要 */
	public static String summary(EMMessage message) {
		// Shared app messages are TXT messages whose "ext_isappMessage" attribute is "1"; they
		// show "[分享]" plus their title. A file message shows the last path segment of its remote
		// URL, so a URL ending in "/a/notes.pdf" gives "[文件]notes.pdf". Any other type gives an
		// empty string.
		switch (message.getType()) {
		case TXT:
			if ("1".equals(message.getStringAttribute("ext_isappMessage", null))) {
				return "[分享]" + message.getStringAttribute("ext_title", "");
			}
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return "[图片]";
		case FILE:
			return "[文件]" + new File(((FileMessageBody) message.getBody()).getRemoteUrl()).getName();
		default:
			return "";
		}
	}

	/** 把文字里的表情代码换成表情图片 */
	private CharSequence withEmotions(String text) {
		SpannableString spannable = new SpannableString(text);
		// Matches a bracketed run with no brackets inside, such as "[abc]" in "hi[abc]"; codes
		// without a bitmap stay as plain text.
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(text);
		while (matcher.find()) {
			Bitmap bitmap = emotionUtils.getEmotionBitmap(matcher.group(), emotions);
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
				// Each emotion is drawn at a fixed 20dp square regardless of the bitmap's own
				// size.
				drawable.setBounds(0, 0, CommUtils.dp2px(20f), CommUtils.dp2px(20f));
				// The span covers exactly the matched characters, which stay in the text
				// underneath the image.
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** 一条消息：时间、文字、图片或分享的卡片（标题、内容、图片），自己发的靠右 */
	private class MessageAdapter extends ArrayAdapter<EMMessage> {
		MessageAdapter() {
			// The adapter reads the shared messages list directly, so refresh only has to call
			// notifyDataSetChanged.
			super(ChatActivity.this, R.layout.row_message, messages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every branch below sets the visibility of both views; otherwise
			// a recycled row would keep the previous message's layout.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_message, parent, false);
			}
			EMMessage message = getItem(position);
			((TextView) convertView.findViewById(R.id.timestamp)).setText(new SimpleDateFormat("MM-dd HH:mm")
					.format(new Date(message.getMsgTime())));
			((LinearLayout) convertView.findViewById(R.id.bubble)).setGravity(
					message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
			TextView text = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
			if (message.getType() == EMMessage.Type.IMAGE) {
				text.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(((ImageMessageBody) message.getBody()).getRemoteUrl(), image);
			} else if ("1".equals(message.getStringAttribute("ext_isappMessage", null))) {
				text.setVisibility(View.VISIBLE);
				text.setText(message.getStringAttribute("ext_title", "") + "\n" + message.getStringAttribute("ext_content", ""));
				image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(message.getStringAttribute("ext_imgUrl", null), image);
			} else {
				image.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				// Only text messages go through emotion replacement; file and other types show
				// their summary as it is.
				text.setText(message.getType() == EMMessage.Type.TXT ? withEmotions(summary(message)) : summary(message));
			}
			return convertView;
		}
	}
}
