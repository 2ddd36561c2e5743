// Stand-in for the third-party BottomView library: a small dialog that slides up from the bottom of the screen.
// Only the members this project calls are provided.
package com.tandong.bottomview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BottomView {
	private final Context context;
	private final int theme;
	private final View convertView;
	private int animationStyle;
	private Dialog dialog;

	public BottomView(Context context, int theme, int layoutRes) {
		this.context = context;
		this.theme = theme;
		this.convertView = LayoutInflater.from(context).inflate(layoutRes, null);
	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	/** Shows the view at the bottom; canceledOnTouchOutside tells whether a touch outside closes it. */
	public void showBottomView(boolean canceledOnTouchOutside) {
		dialog = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(convertView);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			if (animationStyle != 0) {
				window.setWindowAnimations(animationStyle);
			}
		}
		dialog.show();
	}

	public View getView() {
		return convertView;
	}

	public void dismissBottomView() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
