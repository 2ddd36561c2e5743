/*
 * Runs a live FM room. On creation it posts FMINTO to learn the room's chat group, title, speaker
 * and like count, then shows that group's chat lines ahead of local notices in one list. Every
 * server call goes through call, which sends uid, key and fm_id and hands the data of a code "0"
 * answer to an Answer. Room events from elsewhere arrive through the public action_ methods on
 * activityInstance and only add notices or change the header texts. Sending and event-driven
 * refresh need group_num, so they wait until the entry call has answered.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.Urls;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 心灵FM直播间：进入房间（message/fmInto）后在节目的群里聊天，可以点赞（fmaddpraise）、排队发言
 * （fmaddqueue / fmuserdelqueue）；显示点赞机会、当前发言人和结束提醒；CMDReceiver 通过
 * activityInstance 把透传消息交给它
 */
public class ChatFMActivity extends BaseFragmentActivity implements EMEventListener {
	/**
	 * Set in onCreate and set to null in onDestroy whichever instance is current.
	 */
	public static ChatFMActivity activityInstance;
	private static final int REQUEST_QUEUE = 1;
	private TextView tv_speaker, tv_praise, tv_notice;
	/**
	 * The adapter's list: chat lines first, then notices. The chat list tracks which entries are
	 * chat lines so refresh can replace them without touching the notices.
	 */
	private List<String> msgList = new ArrayList<String>();
	private final List<String> chat = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String fm_id;
	private String group_num;
	/**
	 * Flipped only after a queue call succeeds; it starts false for each new screen.
	 */
	private boolean queued;
	private EditText et_fm_msg;
	private Button bt_fm_queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_fm);
		activityInstance = this;
		setBackAction();
		setTitleTv("心灵FM");
		fm_id = getIntent().getStringExtra("fm_id");
		tv_speaker = (TextView) findViewById(R.id.tv_speaker);
		tv_praise = (TextView) findViewById(R.id.tv_praise);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		ListView lv_fm_msg = (ListView) findViewById(R.id.lv_fm_msg);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, msgList);
		lv_fm_msg.setAdapter(adapter);
		setRightAction("发言队列", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ChatFMActivity.this, FmQueueListActivity.class).putExtra("fm_id", fm_id), REQUEST_QUEUE);
			}
		});
		et_fm_msg = (EditText) findViewById(R.id.et_fm_msg);
		bt_fm_queue = (Button) findViewById(R.id.bt_fm_queue);
		findViewById(R.id.bt_fm_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		findViewById(R.id.bt_fm_praise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The praise_num returned by the server replaces the shown count.
				call(Urls.FMADDPRAISE, new Answer() {
					public void data(JSONObject data) throws JSONException {
						tv_praise.setText("点赞数：" + data.getString("praise_num"));
					}
				});
			}
		});
		bt_fm_queue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button joins or leaves the queue depending on queued. The flag and the
				// label change only on code "0", so a failed call leaves both as they were. A
				// position of "3" gives "排队中，第3位".
				call(queued ? Urls.FMUSERDEQUEUE : Urls.FMADDQUEUE, new Answer() {
					public void data(JSONObject data) throws JSONException {
						queued = !queued;
						bt_fm_queue.setText(queued ? "取消排队" : "排队发言");
						addMsg(queued ? "排队中，第" + data.getString("position") + "位" : "已离开队列");
					}
				});
			}
		});
		// group_num is set here before refresh, which reads that group's conversation; until then
		// send and onEvent do nothing.
		call(Urls.FMINTO, new Answer() {
			public void data(JSONObject data) throws JSONException {
				group_num = data.getString("group_num");
				setTitleTv(data.getString("title"));
				setSpeaker("发言人：" + data.getString("speaker_nickname"));
				tv_praise.setText("点赞数：" + data.getString("praise_num"));
				refresh();
			}
		});
	}

	/** 一个房间接口的回答：code 0 时交给 data，99 时异地登录，其他提示 msg */
	private interface Answer {
		/**
		 * Receives the response's "data" object, which call fetches with optJSONObject and may
		 * therefore be null; a JSONException thrown here ends in call's parse error toast.
		 */
		void data(JSONObject data) throws JSONException;
	}

	private void call(String url, final Answer answer) {
		// Every room call posts the logged-in user's uid and key together with fm_id; only the URL
		// picks the action.
		UserModel user = LoginUserProvider.getcurrentUserBean(this);
		RequestParams params = new RequestParams();
		params.put("uid", user.getId());
		params.put("key", user.getKey());
		params.put("fm_id", fm_id);
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// The code is compared as a string: "0" succeeds, "99" is handed to
					// RemoteLoginUtil, and any other code shows the server's msg.
					if ("0".equals(json.getString("code"))) {
						answer.data(json.optJSONObject("data"));
					} else if ("99".equals(json.getString("code"))) {
						new RemoteLoginUtil().remoteLoginToDo(ChatFMActivity.this);
					} else {
						Toast.makeText(ChatFMActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(ChatFMActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure shows a generic toast and changes no state.
				Toast.makeText(ChatFMActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 在节目的群里说一句 */
	private void send() {
		String content = et_fm_msg.getText().toString().trim();
		// Nothing is sent before FMINTO has set group_num, or when the trimmed text is empty.
		if (group_num == null || content.isEmpty()) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setReceipt(group_num);
		message.addBody(new TextMessageBody(content));
		// The text box is cleared and the list reloaded only when sending succeeds.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						et_fm_msg.setText("");
						refresh();
					}
				});
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String error) {
			}
		});
	}

	/** 房间消息：群里的聊天在前，提醒在后 */
	private void refresh() {
		// Old chat lines are removed and the current conversation is inserted at index 0, so chat
		// keeps conversation order ahead of the notices; notices [N1] and chat [a, b] give [a, b,
		// N1].
		msgList.removeAll(chat);
		chat.clear();
		for (EMMessage message : EMChatManager.getInstance().getConversation(group_num).getAllMessages()) {
			chat.add(ChatActivity.summary(message));
		}
		msgList.addAll(0, chat);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike ChatActivity, resuming does not refresh; only new group messages arriving while
		// the screen is in front do.
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only messages addressed to this room's group count, and events that come before
		// group_num is known are ignored.
		if (group_num != null && event.getEvent() == EMNotifierEvent.Event.EventNewMessage
				&& group_num.equals(((EMMessage) event.getData()).getTo())) {
			refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result from the queue list only records a speaker change; the returned data is
		// not read.
		if (requestCode == REQUEST_QUEUE && resultCode == RESULT_OK && data != null) {
			setSpeaker("已切换发言人");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	private void addMsg(String msg) {
		msgList.add(msg);
		adapter.notifyDataSetChanged();
	}

	private void setSpeaker(String msg) {
		// The header and a list notice get the same text.
		tv_speaker.setText(msg);
		addMsg(msg);
	}

	private void showNotice(String msg) {
		// Once shown, the notice view stays visible; later notices only change its text.
		tv_notice.setVisibility(View.VISIBLE);
		tv_notice.setText(msg);
		addMsg(msg);
	}

	/** 有人抢到点赞机会 */
	public void action_dianzan_a(String from, String to, String appraise_num, String appraise_name) {
		// The header shows who got the chance and the count; the list gets only the name part.
		String msg = appraise_name + " 抢到了点赞机会";
		tv_praise.setText(msg + "，点赞数：" + appraise_num);
		addMsg(msg);
	}

	/** 点赞机会到期 */
	public void action_dianzan_b(String from, String to, String appraise_num) {
		tv_praise.setText("点赞机会已结束，点赞数：" + appraise_num);
		addMsg("点赞机会已结束");
	}

	/** 有未及时加入的用户进入房间 */
	public void action_into_new() {
		addMsg("有新的用户进入房间");
	}

	/** 通知用户加入房间 */
	public void action_into_old() {
		addMsg("心灵FM已开始，欢迎加入");
	}

	/** 同一时间的其他用户切换了身份 */
	public void action_change_old_user() {
		setSpeaker("发言人已更换");
	}

	/** 有用户切换成发言人（导师收到） */
	public void action_change_new_user() {
		setSpeaker("有用户成为发言人");
	}

	/** 距离结束还有五分钟 */
	public void action_group_five(String msg) {
		// A null or empty msg falls back to the default five-minute text.
		showNotice(TextUtils.isEmpty(msg) ? "本期心灵FM还有5分钟结束" : msg);
	}

	/** 本期结束 */
	public void action_group_end() {
		showNotice("本期心灵FM已结束");
	}
}
