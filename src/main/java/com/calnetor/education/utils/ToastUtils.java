/*
 * Shows short, centered toasts through one shared Toast that is reused and given new text on each
 * call, with a Handler cancelling it after a delay of its own. Every entry point except
 * showToastImage ends in showToast(Context, int, String), which maps the duration code and
 * schedules the cancel.
 */
package com.calnetor.education.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.calnetor.education.MyApp;
import com.calnetor.education.R;

public class ToastUtils {
    private static Toast mToast;
    
    /**
     * The Handler is created when the class loads, so it posts to the Looper of the thread that
     * first touches ToastUtils.
     */
    private static Handler mHandler = new Handler();
    
    private static Runnable cancelToast = new Runnable() {
        
        @Override
        public void run() {
            mToast.cancel();
        }
    };
    
    public static Toast showToastImage(Context ctx, int resID) {
        // This toast is separate from the shared one and is never cancelled by the handler. Its
        // default view, when present, takes resID as its background.
        Toast toast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
        View mNextView = toast.getView();
        if(mNextView != null){
        	mNextView.setBackgroundResource(resID);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
    
    
    public static void showErrNet() {
        showToast(R.string.err_net);
    }

    public static void showToast(int resID) {
        showToast(MyApp.getInstance().getApplicationContext(), 
                Toast.LENGTH_SHORT, resID);
    }
    
    public static void showToast(Context ctx, int duration, int resID) {
        showToast(ctx, duration, ctx.getString(resID));
    }
    
	public static void showToast(Context ctx, int duration, String text) {
		// Removing the pending cancel first means only the latest call's timer applies, so a
		// second toast within 1500 ms restarts the countdown instead of being cut short by the
		// first.
		mHandler.removeCallbacks(cancelToast);
		// LENGTH_SHORT becomes 1500 ms and LENGTH_LONG becomes 3000 ms; any other value is used as
		// the delay in milliseconds.
		switch (duration) {
		case (Toast.LENGTH_SHORT):
			duration = 1500;
			break;
		case (Toast.LENGTH_LONG):
			duration = 3000;
			break;
		}

		// Once created, the toast keeps its first context and gravity; later calls only change its
		// text.
		if (mToast != null) {
			mToast.setText(text);
		} else {
			mToast = Toast.makeText(ctx, text, duration);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		}
		mHandler.postDelayed(cancelToast, duration);
		mToast.show();
	}

    public static void showErrRequest() {
        showToast(R.string.app_network_faild);
    }

    public static void showSuccessHandle() {
        showToast("操作成功!");
    }
    
    public static void showToast(String text) {
        // Null or empty text shows nothing and leaves any pending cancel in place.
        if (!TextUtils.isEmpty(text)) {
            showToast(MyApp.getInstance().getApplicationContext(), 
                    Toast.LENGTH_SHORT, text);
        }
    }

}
