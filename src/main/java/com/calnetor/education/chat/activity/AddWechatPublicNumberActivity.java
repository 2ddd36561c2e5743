/*
 * Takes a keyword for a public account search and opens SearchResultPublicListActivity with it in
 * the "content" extra. It rejects blank input with a toast.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetor.education.R;

public class AddWechatPublicNumberActivity extends BaseChatActivity implements View.OnClickListener  {

	private EditText edit_note;
	private Button confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addwebchat_publicnumber);
		edit_note = (EditText) findViewById(R.id.edit_note);
		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// Trimmed first, so input made only of spaces counts as empty and is rejected.
			String keyword = edit_note.getText().toString().trim();
			if(TextUtils.isEmpty(keyword)){
				//搜索内容不能为空
				Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent(this,SearchResultPublicListActivity.class);
				intent.putExtra("content", keyword);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}

}
