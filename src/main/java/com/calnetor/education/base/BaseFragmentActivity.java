/*
 * Extends BaseActivity with a progress dialog whose cancel behaviour is chosen per call, a
 * response check that sends server code 99 into the remote-login flow, and a JSON handler base
 * with an empty onSuccess for subclasses to override and a failure path that calls
 * handleOnFailure.
 */
package com.calnetor.education.base;

import android.app.ProgressDialog;

import com.calnetor.education.model.BaseJson;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * 带 Fragment 的 Activity 基类：进度栏可设置能否取消，返回码99时执行异地登录处理
 */
public class BaseFragmentActivity extends BaseActivity {

    /**
     * 显示进度栏
     *
     * @param theme      进度栏主题：-1 表示没有
     * @param cancelable 是否可以让用户取消
     */
    public ProgressDialog showProgress(String title, String message, int theme, boolean cancelable) {
        // Creating and showing are left to the base overload; this one only applies the flag to
        // both touch-outside and back-key cancelling.
        ProgressDialog dialog = showProgress(title, message, theme);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * 检查返回响应，返回码为99时，执行异地登录处理
     */
    @Override
    public boolean checkResponse(BaseJson response) {
        // Code 99 hides any progress dialog, starts the remote-login handling and returns false so
        // the caller stops; null and other codes go to the base check.
        if (response != null && response.getCode() == 99) {
            hideProgress();
            new RemoteLoginUtil().remoteLoginToDo(this);
            return false;
        }
        return super.checkResponse(response);
    }

    /**
     * 与 BaseFragment 的相同：进度条由调用者显示和隐藏，失败时提示并隐藏
     */
    public abstract class BaseJsonHandler<T> extends BaseJsonHttpResponseHandler<T> {
        /**
         * Empty by default, so every subclass must override onSuccess to use the response.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              String rawJsonData, T errorResponse) {
            handleOnFailure();
        }
    }
}
