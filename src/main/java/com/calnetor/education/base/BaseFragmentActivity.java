package com.calnetor.education.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnetor.education.R;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.utils.ToastUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * FragmentActivity 基类，与 BaseActivity 相同的成员，返回码99时执行异地登录处理
 */
public class BaseFragmentActivity extends FragmentActivity {

    public Context mContext;
    public NetManger mNetManger;
    public Gson mGson;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mNetManger = NetManger.getNetManger(this);
        mGson = new Gson();
    }

    public void setTitleTv(String title) {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(title);
    }

    public void setBackAction() {

    }

    public void setRightAction(String menu, View.OnClickListener listener) {
        TextView rightTv = (TextView) findViewById(R.id.title_right_tv);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(menu);
        rightTv.setOnClickListener(listener);
    }

    /**
     * 显示进度栏
     *
     * @param theme      进度栏主题：-1 表示没有
     * @param cancelable 是否可以让用户取消
     */
    public ProgressDialog showProgress(String title, String message, int theme, boolean cancelable) {
        if (mProgressDialog == null) {
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(this, theme);
            } else {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(cancelable);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setIndeterminate(true);
        }
        if (!TextUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        return mProgressDialog;
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void handleOnFailure() {
        ToastUtils.showErrRequest();
        hideProgress();
    }

    /**
     * 检查返回响应（默认代表访问成功）
     * 如果有错误，显示错误信息并且隐藏进度栏
     * 返回码为99时，执行异地登录处理
     */
    public boolean checkResponse(BaseJson response) {
        if (response != null) {
            if (response.isSuccess()) {
                return true;
            } else if (response.getCode() == 99) {
                hideProgress();
                new RemoteLoginUtil().remoteLoginToDo(this);
            } else {
                hideProgress();
                ToastUtils.showToast(response.getMsg());
            }
        }
        return false;
    }

    /**
     * 成功或失败时隐藏进度条的Json回调，失败时提示
     */
    public abstract class BaseJsonHandler<T> extends BaseJsonHttpResponseHandler<T> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
            hideProgress();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              String rawJsonData, T errorResponse) {
            handleOnFailure();
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * 点空白处，关闭输入键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
