/*
 * Lets the user edit and save the remark for one friend. onCreate prefills the field from the
 * remark extra, and onClick sends the title bar's right text to save. save posts the trimmed text
 * through mNetManger. On status 200, UpdateRemarkBack returns the remark and id to the caller,
 * updates the cached contact and closes the screen.
 */
package com.calnetor.education.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.model.FriendModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ContactCommentActivity extends BaseFragmentActivity implements View.OnClickListener{

	private TextView title_tv,title_right_tv;
	private EditText editText_remark;
	private String id,remark;
	private int friend_id;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactcomment);
		
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_right_tv = (TextView)findViewById(R.id.title_right_tv);
		title_right_tv.setText("保存");
		title_right_tv.setOnClickListener(this);
		title_tv.setText("备注信息");
		
		editText_remark = (EditText)findViewById(R.id.editText_remark);
		
		// The launching intent is kept so that the success handler can put the result on it.
		intent=getIntent();
		id = getIntent().getStringExtra("friend_id");
		// The old remark fills the field, so saving an untouched field keeps it.
		if(intent.getStringExtra("remark") != null){
			editText_remark.setText(intent.getStringExtra("remark"));
		}
		
	}
	@Override
	public void back(View view){
		hideSoftInput();
		finish();
	}
	public void save(View v){
		hideSoftInput();
		 remark = editText_remark.getText().toString().trim();
		if(remark != null){
			// The friend_id extra must be a decimal integer string, or parseInt throws. A field
			// holding only spaces sends an empty remark.
			mNetManger.updateRemark(Integer.parseInt(id), remark, new UpdateRemarkBack());
		}
	}
	private void hideSoftInput(){
		//关闭键盘
		InputMethodManager mImm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// A window token from the focused view is needed, so the keyboard is hidden only while
		// some view has focus.
		if (mImm.isActive()&& getCurrentFocus()!= null) {
			mImm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	private class UpdateRemarkBack extends BaseJsonHandler<String>{

		@Override
		protected String parseResponse(String rawResponse,boolean isFailure) throws Throwable {
			return null;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, String response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Only status 200 counts as success; any other code leaves the screen open and shows
			// nothing.
			if(statusCode == 200){
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				intent.putExtra("set_remark", remark);
				intent.putExtra("id", id);
				// Result code 1 with the extras set_remark and id tells the calling screen which
				// row to update.
				setResult(1, intent);
				// The cached contacts map is keyed by the string id. A friend missing from it is
				// skipped, so the change then reaches only the returned result.
				if(ContactProvider.getContactsMap(ContactCommentActivity.this).get(id) != null){
					ContactProvider.getContactsMap(ContactCommentActivity.this).get(id).setRemark(remark);
				}
				
				finish();
			}
		}
	}
	/**
	 * Flattens a map of header keys to friend lists into new FriendModel copies. Each copy gets
	 * its key as header and an hx_id of dalian_ plus its id, so id 7 under key A becomes header A
	 * with hx_id dalian_7.
	 */
	private List<FriendModel> initUser(Map<String, ArrayList<FriendModel>> hashMap){
		List<FriendModel> user = new ArrayList<FriendModel>();
		Iterator<Map.Entry<String, ArrayList<FriendModel>>> iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
    		Map.Entry<String, ArrayList<FriendModel>> entry = iter.next();
    		String key = entry.getKey();
    		ArrayList<FriendModel> list = hashMap.get(key);
			for (FriendModel modle : list) {
				FriendModel _user = new FriendModel();
				_user.setId(modle.getId());
				_user.setHeader(key);	 
				_user.setAvatar(modle.getAvatar());
				_user.setRemark(modle.getRemark());
				_user.setHx_id("dalian_"+modle.getId());
				user.add(_user);
			}
		}
		return user;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:
			save(v);
			break;
		}
	}
}
