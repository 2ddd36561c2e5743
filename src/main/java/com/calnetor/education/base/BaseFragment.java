/*
 * Fragment version of the same base helpers. onCreate takes the host activity as context and
 * builds the network manager and Gson. One progress dialog, created on first use, is shared by
 * showProgress and hideProgress. checkResponse hides the dialog on any failure, then hands code 99
 * to RemoteLoginUtil and toasts the message otherwise. Its BaseJsonHandler leaves the dialog alone
 * on start and success, so callers show and hide it themselves; only failure toasts and hides.
 */
package com.calnetor.education.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Window;

import com.google.gson.Gson;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.utils.ToastUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {

    public Context mContext;
    public NetManger mNetManger;
    public Gson mGson;

    private ProgressDialog mProgressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after the fragment is attached, so getActivity returns the host here.
        mContext = getActivity();
        mNetManger = NetManger.getNetManger(getActivity());
        mGson = new Gson();
    }

    /**
     * 显示进度栏
     *
     * @param title      进度栏标题
     * @param message    进度栏信息
     * @param theme      进度栏主题：-1 表示没有
     * @param cancelable 是否可以让用户取消
     * @return ProgressDialog 返回该进度栏，要借此隐藏进度栏需要调用hideProgress()
     */
    public ProgressDialog showProgress(String title, String message, int theme, boolean cancelable) {
        if (mProgressDialog == null) {
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(getActivity(), theme);
            } else {
                mProgressDialog = new ProgressDialog(getActivity());
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // cancelable, like theme, is applied only when the dialog is first built; later calls
            // with a different value keep the first setting.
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

    /**
     * 检查返回响应（默认代表访问成功）
     * 如果有错误，显示错误信息并且隐藏进度栏
     * 返回码为99时，执行异地登录处理
     */
    public boolean checkResponse(BaseJson response) {

        // A null response returns false without hiding the dialog or showing a toast.
        if (response != null) {
            if (response.isSuccess()) {
                return true;
            } else if (response.getCode() == 99) {
                hideProgress();
                new RemoteLoginUtil().remoteLoginToDo(getActivity());
            } else {
                hideProgress();
                ToastUtils.showToast(response.getMsg());
            }
        }

        return false;
    }

    public void handleOnFailure() {
        ToastUtils.showErrRequest();
        hideProgress();
    }

    /**
     * 隐藏进度条
     */
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public abstract class BaseJsonHandler<T> extends BaseJsonHttpResponseHandler<T> {
        /**
         * Has no body, so success does not dismiss the dialog; a subclass that showed one must
         * call hideProgress itself.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              String rawJsonData, T errorResponse) {
            handleOnFailure();
        }

        @Override
        public void onStart() {
            super.onStart();
        }
    }

}
