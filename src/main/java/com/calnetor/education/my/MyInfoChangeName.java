/*
 * Edits the user's nickname. The current nickname is shown only as the field's hint. "完成" sends it
 * as the "nickname" field through changeInfo when the input is non-empty. On code 0 it saves the
 * name locally and returns it as the "nickname" extra with RESULT_OK, which MyInfo copies into its
 * nickname view.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.utils.L;
import com.calnetor.education.utils.StringUtils;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;

import org.apache.http.Header;

public class MyInfoChangeName extends BaseActivity {


	private TextView title_right_tv, title_tv, alert_text;
	private EditText nicknameInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_change_name);
		nicknameInput = (EditText) findViewById(R.id.ed1);
		// A hint is not text, so an untouched field counts as empty and is not sent.
		nicknameInput.setHint(UserUtils.getNickname());
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("昵称");
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		alert_text = (TextView) findViewById(R.id.alert_text);
		alert_text.setText(getResources().getString(R.string.rewrite_name_alert));
		title_right_tv.setText("完成");
		title_right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(nicknameInput.getText().toString())){
					mNetManger.changeInfo(UserUtils.getUserId(), UserUtils.getKey(), "nickname", nicknameInput.getText().toString(), new showResult());
				}else{
					ToastUtils.showToast("请填写昵称");
				}
			}
		});
	}
	
	
	/**
	 * A null response does nothing, and a non-zero code shows the server message and keeps the
	 * screen open.
	 */
	private class showResult extends BaseJsonHandler<BaseJson>{
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			L.printE("rawJsonResponse===="+rawJsonResponse);
			
			if(response!=null){
				int code =response.getCode();
				if(code == 0){
					ToastUtils.showToast(response.getMsg());
					// The input is read again when the reply arrives, so the text in the field at
					// that moment is saved and returned.
					UserUtils.saveNickname(nicknameInput.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("nickname", nicknameInput.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
					
				}else{
					ToastUtils.showToast(response.getMsg());
				}
			}
			
		}


		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, BaseJson.class);
		}
		
	}
	
	
}
