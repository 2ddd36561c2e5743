/*
 * Entry screen for finding friends, sending each tapped option to another activity. WeChat, QQ and
 * Weibo open InvitedMessageActivity with type 1, 2 or 3. The message and phone-contact options
 * both open CellPhoneCotactesListActivity. Search passes the typed account to
 * AddFrienSearchListActivity. Scan starts CaptureActivity for a result, and onActivityResult shows
 * the returned text.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.find.FindRecommend;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.zxing.CaptureActivity;

public class AddFriendActivity extends BaseChatActivity implements View.OnClickListener {
	private Button search;
	private EditText edit_note;
	private LinearLayout fromMsg;
	private LinearLayout fromWeiBo;
	private LinearLayout fromWeiXin;
	private LinearLayout fromQQ;
	private LinearLayout scanLayout;
	private LinearLayout phoneContactsLayout;	
	private RelativeLayout go_recommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		
		phoneContactsLayout = (LinearLayout) findViewById(R.id.phoneContactsLayout);
		phoneContactsLayout.setOnClickListener(this);
		scanLayout = (LinearLayout) findViewById(R.id.scanLayout);
		scanLayout.setOnClickListener(this);
		edit_note = (EditText) findViewById(R.id.edit_note);
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(this);
		
		fromWeiXin = (LinearLayout) findViewById(R.id.from_wechatLayout);
		fromQQ = (LinearLayout) findViewById(R.id.from_QQ_Layout);
		fromMsg = (LinearLayout) findViewById(R.id.from_message_Layout);
		fromWeiBo = (LinearLayout) findViewById(R.id.from_weibo_Layout);
		
		go_recommend = (RelativeLayout) findViewById(R.id.go_recommend);//推荐好友监听
		
		
		fromWeiBo.setOnClickListener(this);
		fromQQ.setOnClickListener(this);
		fromMsg.setOnClickListener(this);
		fromWeiXin.setOnClickListener(this);
		
		go_recommend.setOnClickListener(this);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 1 is the one the scan branch uses; its "result" string is shown as a toast,
		// and a null intent or missing string shows nothing.
		switch (requestCode) {
		case 1:
			if (data != null) {
				String result = data.getStringExtra("result");
				if (result != null) {
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				}
			}			
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the WeChat, QQ and Weibo branches, which differ
		// only in the "type" extra.
		Intent intent=new Intent(this,InvitedMessageActivity.class);
		switch (v.getId()) {
		case R.id.from_wechatLayout:
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.from_QQ_Layout:
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.from_message_Layout:
			// Same destination as the phone-contacts option below.
			startActivity(new Intent(this,CellPhoneCotactesListActivity.class));
			break;
		case R.id.from_weibo_Layout:
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.search:
			// Not trimmed, so spaces alone pass the isEmpty check and are sent as the search text.
			String acount = edit_note.getText().toString();
			if(TextUtils.isEmpty(acount)){
				ToastUtils.showToast("请输入查询内容");
			}else{
				// The "acount" key must match the one AddFrienSearchListActivity.loadData reads;
				// otherwise that screen sends no request.
				startActivity(new Intent(getApplicationContext(),AddFrienSearchListActivity.class).putExtra("acount", acount));
			}
			break;
		case R.id.phoneContactsLayout:
			startActivity(new Intent(getApplicationContext(),CellPhoneCotactesListActivity.class));
			break;
		case R.id.scanLayout:
			Intent it =new Intent(getApplicationContext(), CaptureActivity.class);
			
			// Code 1 ties the scan result to the branch in onActivityResult.
			startActivityForResult(it, 1);
			break;
		case R.id.go_recommend:
			Intent gointent = new Intent();
			gointent.setClass(AddFriendActivity.this, FindRecommend.class);
			startActivity(gointent);
			break;		
		}

	}	
}
