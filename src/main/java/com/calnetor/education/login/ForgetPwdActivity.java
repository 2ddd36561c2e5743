/*
 * Collects a mobile number for password recovery, checks its format locally, then asks the server
 * whether that user exists. getCode is a click handler taking a View; it stores the number in
 * mMobile, which CheckBack later forwards to RegisterSecondActivity when the server answers with
 * code 3.
 */
package com.calnetor.education.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.utils.ToastUtils;

import org.apache.http.Header;

public class ForgetPwdActivity extends BaseActivity {

    private EditText userNameEditText;

    private String mMobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registration layout, with its own title and the right-hand title text hidden.
        setContentView(R.layout.activity_register_s);
        setTitleTv("找回密码");
        findViewById(R.id.title_right_tv).setVisibility(View.GONE);
        initView();
    }

    private void initView(){
        userNameEditText = (EditText) findViewById(R.id.username);
    }

    /**
     * A valid format is checked first; empty input fails checkMobile and so falls through to the
     * empty-number message.
     */
    public void getCode(View view) {
        mMobile = userNameEditText.getText().toString();
        if (checkMobile(mMobile)) {
            mNetManger.checkUserExist(mMobile, new CheckBack());
        } else if (TextUtils.isEmpty(mMobile)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 校验手机号码格式
     */
    public static boolean checkMobile(String mobiles) {
        boolean flag = false;
        if (mobiles == null || mobiles.length() == 0) {
            return false;
        } else {
            String n = "^(86)?0?1\\d{10}$";
            flag = mobiles.matches(n);
        }
        return flag;
    }

    @Override
    public void back(View view) {
        finish();
    }

    private class CheckBack extends BaseJsonHandler<BaseJson> {
        private CheckBack() {
            super();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (response != null) {
                // Only code 3 moves on, passing the mobile number and type 1. NO_HISTORY together
                // with finish keeps the back button from returning to either screen.
                if (response.getCode() == 3) {
                    Intent intent = new Intent(mContext,
                            RegisterSecondActivity.class);
                    intent.putExtra("mobile", mMobile);
                    intent.putExtra("type", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other code shows the server's message; a null response is ignored.
                    ToastUtils.showToast(response.getMsg());
                }
            }
        }

        @Override
        protected BaseJson parseResponse(String rawJsonData,
                                         boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseJson.class);
        }
    }
}
