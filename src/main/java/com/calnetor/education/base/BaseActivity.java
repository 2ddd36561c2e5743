/*
 * Base activity that sets up a context, a layout inflater, a network manager and Gson in onCreate,
 * so subclasses may use them only after calling super.onCreate. A single progress dialog, built on
 * first use, is shared by showProgress, showLoadingProgress and hideProgress. The inner
 * BaseJsonHandler shares that dialog too, showing it when a request starts and hiding it on
 * success or failure. checkResponse and checkResponseToast turn a BaseJson reply into a boolean
 * while toasting the server message. A down touch that no view handles hides the soft keyboard.
 */
package com.calnetor.education.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnetor.education.R;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.ToastUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class BaseActivity extends FragmentActivity {


    public LayoutInflater mInflater;
    public Context mContext;
    public NetManger mNetManger;
    public Gson mGson;

    /**
     * Created on the first showProgress call and reused afterwards, so the theme chosen on that
     * first call stays for the life of the activity.
     */
    private ProgressDialog mProgressDialog;
    //图片加载器
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mInflater = LayoutInflater.from(this);//布局加载器
        mNetManger = NetManger.getNetManger(this);//网络请求管理
        mGson = new Gson();
    }

    /**
     * 开启Activity 不关闭自身
     *
     * @param activityClass 要开启的Activity
     */
    public void startActy(Class activityClass) {
        // Relies on mContext, which is only set once onCreate has run.
        Intent intent = new Intent(mContext, activityClass);
        startActivity(intent);
    }

    public void setTitleTv(String title) {
        // The current layout must contain a view with id title_tv, otherwise findViewById returns
        // null and setText throws.
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(title);
    }

    /**
     * 每一个Activity返回事件也不一样，显示的文字不同，跳转的页面不同，开发者可以在这里设置返回事件
     */
    public void setBackAction() {

    }

    /**
     * 设置右键的文字和点击操作
     */
    public void setRightAction(String menu, View.OnClickListener listener) {

        // Like setTitleTv, this needs a title_right_tv view in the current layout.
        TextView rightTv = (TextView) findViewById(R.id.title_right_tv);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(menu);
        rightTv.setOnClickListener(listener);
    }

    /**
     * 网络请求进度条
     *
     * @return ProgressDialog
     */
    public ProgressDialog showLoadingProgress() {
        // An empty title leaves any earlier title in place, and -1 is not above zero, so a first
        // call builds the dialog with the default theme.
        return showProgress("", "加载中...", -1);
    }

    /**
     * 显示进度栏
     *
     * @param title   进度栏标题
     * @param message 进度栏信息
     * @param theme   进度栏主题：-1 表示没有
     * @return ProgressDialog 返回该进度栏，要借此隐藏进度栏需要调用hideProgress()
     */
    public ProgressDialog showProgress(String title, String message, int theme) {
        if (mProgressDialog == null) {
            // Only a positive theme id goes to the constructor; -1, 0 or any negative value falls
            // back to the default.
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(this, theme);
            } else {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//风车的样式
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }


        if (!TextUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setMessage(message);

        // Repeated calls only update the message instead of showing the same dialog again.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        return mProgressDialog;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void handleOnFailure() {
        ToastUtils.showErrRequest();
        hideProgress();
    }

    /**
     * 隐藏进度条
     */
    public void hideProgress() {
        // Does nothing when the dialog was never built or is already hidden, so extra calls are
        // harmless.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 请求开始时显示进度条，结束时隐藏进度条的Json回调
     *
     * @param <T>
     */
    public abstract class BaseJsonHandler<T> extends BaseJsonHttpResponseHandler<T> {
        /**
         * Subclasses that override onSuccess must call super to dismiss the dialog. They must also
         * implement parseResponse, which BaseJsonHttpResponseHandler leaves abstract.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
            hideProgress();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              String rawJsonData, T errorResponse) {
            // handleOnFailure hides again after showing a request-error toast; that second hide
            // finds the dialog already dismissed.
            hideProgress();
            handleOnFailure();
        }

        @Override
        public void onStart() {
            super.onStart();
            // All handlers share the one dialog, so with overlapping requests the first to finish
            // dismisses it.
            showLoadingProgress();
        }
    }

    /**
     * Has the public void (View) shape an android:onClick attribute requires, and finishes this
     * activity.
     */
    public void back(View view) {
        finish();
    }

    /**
     * 检查返回响应（默认代表访问成功）
     * 如果有错误，显示错误信息并且隐藏进度栏
     */
    public boolean checkResponse(BaseJson response) {
        // A null response returns false with no toast and leaves the dialog showing. A failed one
        // hides the dialog and toasts its message. Success returns true with no side effects.
        if (response != null) {
            if (response.isSuccess()) {
                return true;
            } else {
                hideProgress();
                ToastUtils.showToast(response.getMsg());
            }
        }
        return false;
    }

    /**
     * 检查返回响应（默认代表访问成功）
     * 如果有错误，显示错误信息
     * 如果成功也提示成功信息
     */
    public boolean checkResponseToast(BaseJson response) {
        // Toasts the server message on both success and failure but, unlike checkResponse, never
        // hides the progress dialog.
        if (response != null) {
            if (response.isSuccess()) {
                ToastUtils.showToast(response.getMsg());
                return true;
            } else {
                ToastUtils.showToast(response.getMsg());
            }
        }
        return false;
    }

    /**
     * 点空白处，关闭输入键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches no view consumed, so this reacts to taps on
        // blank space. Only ACTION_DOWN is handled, and only when a focused view with a window
        // token exists.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                //隐藏键盘
                InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
