package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 心灵FM直播间：显示点赞机会、当前发言人和结束提醒；CMDReceiver 通过 activityInstance 把透传消息交给它
 */
public class ChatFMActivity extends BaseFragmentActivity {
	public static ChatFMActivity activityInstance;
	private static final int REQUEST_QUEUE = 1;
	private TextView tv_speaker, tv_praise, tv_notice;
	private List<String> msgList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String fm_id;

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
		setRightAction("排队", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ChatFMActivity.this, FmQueueListActivity.class).putExtra("fm_id", fm_id), REQUEST_QUEUE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
		tv_speaker.setText(msg);
		addMsg(msg);
	}

	private void showNotice(String msg) {
		tv_notice.setVisibility(View.VISIBLE);
		tv_notice.setText(msg);
		addMsg(msg);
	}

	/** 有人抢到点赞机会 */
	public void action_dianzan_a(String from, String to, String appraise_num, String appraise_name) {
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
		showNotice(TextUtils.isEmpty(msg) ? "本期心灵FM还有5分钟结束" : msg);
	}

	/** 本期结束 */
	public void action_group_end() {
		showNotice("本期心灵FM已结束");
	}
}
