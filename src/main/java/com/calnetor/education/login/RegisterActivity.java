/*
 * Checks a phone number before registration: getCode validates the field, asks the server through
 * checkUserExist about the number, and CheckBack opens RegisterSecondActivity with the number and
 * type 0 when the reply code is 0, otherwise showing the server's message. mMobile is set by
 * checkMobile and read later by CheckBack.
 */
package com.calnetor.education.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 手机注册
 */
public class RegisterActivity extends BaseActivity {
   
	private EditText userNameEditText;
    private String mMobile;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_s);
        setTitleTv("注册");
        // Opens LoginActivity on top without finishing this screen.
        setRightAction("登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
		});
        userNameEditText = (EditText) findViewById(R.id.username);  
    }
    
    public void getCode(View view) {
	    if (checkMobile()) {
	    	mNetManger.checkUserExist(mMobile, new CheckBack());
	    }
    }
    
    /** 
     * 验证手机号
     * 
     * */
    private boolean checkMobile() {
    	// Accepts any non-empty, untrimmed text of exactly 11 characters, whatever they are:
    	// "12345678901" passes, while a 10-character entry shows a toast and returns false.
    	boolean valid = false;
    	mMobile = userNameEditText.getText().toString();
		if (!TextUtils.isEmpty(mMobile) && mMobile.length() == 11) {
			valid = true;
		} else {
			ToastUtils.showToast("手机号码有误!");
		}
    	return valid;
    }
    
    @Override
    public void back(View view) {
    	finish();
    }
    
	private class CheckBack extends BaseJsonHandler<BaseJson> {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// A null response leaves the screen unchanged.
			if (null != response) {
				int code = response.getCode();
				if (0 == code) {
					// 进入下一步
					Intent intent = new Intent(mContext, RegisterSecondActivity.class);
					intent.putExtra("mobile", mMobile);
					intent.putExtra("type", 0);
					startActivity(intent);
				} else {
					ToastUtils.showToast(response.getMsg());
				}
			}
		}
		
		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseJson.class);
		}
	}
}
