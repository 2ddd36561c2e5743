/*
 * Offers four ways to invite a friend. Three of them open InvitedMessageActivity with "type" 1, 2
 * or 3; the text-message option opens CellPhoneCotactesListActivity instead.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calnetor.education.R;

public class InvitationFriendActivity extends BaseChatActivity {

	private LinearLayout fromWeiXin, fromQQ, fromMsg, fromWeiBo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_friend);
		// 微信
		fromWeiXin = (LinearLayout) findViewById(R.id.from_wechatLayout);
		// qq
		fromQQ = (LinearLayout) findViewById(R.id.from_QQ_Layout);
		// 短信
		fromMsg = (LinearLayout) findViewById(R.id.from_message_Layout);
		// 微博
		fromWeiBo = (LinearLayout) findViewById(R.id.from_weibo_Layout);
		// 设置点击事件监听
		fromWeiBo.setOnClickListener(this);
		fromQQ.setOnClickListener(this);
		fromMsg.setOnClickListener(this);
		fromWeiXin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch below then routes it.
		super.onClick(v);
		// Built on every click, but only the three share cases start it.
		Intent intent = new Intent(this, InvitedMessageActivity.class);
		switch (v.getId()) {
		case R.id.from_wechatLayout:// 微信
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.from_QQ_Layout:// qq
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.from_message_Layout:// 短信
			// The text-message option goes to a contact list instead and passes no type.
			startActivity(new Intent(this, CellPhoneCotactesListActivity.class));
			break;
		case R.id.from_weibo_Layout:// 微博
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
