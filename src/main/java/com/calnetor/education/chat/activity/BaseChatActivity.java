/*
 * Base for the chat screens. It gives the content frame a grey background and clears chat
 * notifications on every resume. It offers helpers for hiding the soft keyboard. Subclasses that
 * call initView get a title bar laid over the content frame, with their page placed below it and
 * title taps routed to the leftCilck and rightClick hooks. showAddPop drops a two-item menu under
 * a given view, and the caller's listener handles both items.
 */
package com.calnetor.education.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.applib.controller.HXSDKHelper;

/**
 * 
 * 聊天添加好友父类
 * 
 */
public class BaseChatActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * The activity's android.R.id.content frame, which holds the title bar and page that initView
	 * adds.
	 */
	private FrameLayout frameLayout;
	public PopupWindow addPop;
	public TextView mTitle_name;
	private TextView mLeft_btn;
	private TextView mRight_btn;
	private RelativeLayout mTitle_left_layout;
	private RelativeLayout mTitle_right_layout;
	/** 用于操作软键盘的工具 */
	public  InputMethodManager inputMethodManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content frame is found here, before subclasses call setContentView, so the
		// background set here applies to whatever layout they add later.
		frameLayout = (FrameLayout) findViewById(android.R.id.content);
		frameLayout.setBackgroundColor(Color.parseColor("#f0f1f2"));
		/**
		 * 软键盘管理类
		 */
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * A rightResource or title of 0 leaves the title bar's default background or text. The page
	 * layout is added after the title bar with a top margin of height_top_bar, so the bar does not
	 * cover it.
	 */
	public void initView(int resource,int title,int rightResource){
		// Attached straight into the content frame, so the title bar sits at its top.
		getLayoutInflater().inflate(R.layout.title_bar_parent, frameLayout,true);
		mLeft_btn=(TextView) findViewById(R.id.left_btn);
		mTitle_name=(TextView) findViewById(R.id.title_name);
		mTitle_left_layout=(RelativeLayout) findViewById(R.id.title_left_layout);
		mTitle_left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftCilck();
			}
		});
		mTitle_right_layout=(RelativeLayout) findViewById(R.id.title_right_layout);
		mTitle_right_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rightClick();
				
			}
		});
		mRight_btn=(TextView) findViewById(R.id.right_btn);
		if(rightResource!=0){
			mRight_btn.setBackgroundResource(rightResource);
		}
		if(title!=0){
			mTitle_name.setText(title);
		}
		// Inflated with no parent so that only the full-size params with the top margin apply when
		// it is added.
		View  view=getLayoutInflater().inflate(resource, null);
		FrameLayout.LayoutParams param=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		int top = (int) getResources().getDimension(R.dimen.height_top_bar);
		param.setMargins(0, top, 0,0);
		frameLayout.addView(view,param);
	}
	
	/**
	 * Default left-tap action: hide the keyboard, then close; subclasses may override it.
	 */
	public void leftCilck(){
		hideSoftInput();
		finish();
	}
	/**
	 * Right-tap hook, empty by default, for subclasses to override.
	 */
	public void rightClick(){
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		HXSDKHelper.getInstance().getNotifier().reset(); //清除所有的通知，好友请求，群，聊天信息
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onClick(View arg0) {}
	
	@Override
	public void back(View view) {
		hideSoftInput();
		finish();
	}
	
	private void hideSoftInput() {
		InputMethodManager mImm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns early when nothing has focus, since getCurrentFocus would otherwise be
		// dereferenced while null.
		if (mImm.isActive() && this.getCurrentFocus() != null) {
			mImm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 显示popwindow
	 * @param view
	 */
	public void showAddPop(View view,View.OnClickListener onclick){
		// mContext comes from BaseFragmentActivity.
		View views = LayoutInflater.from(mContext).inflate(
				R.layout.pop_add_newfriend, null);
		TextView pop_addFriend=(TextView) views.findViewById(R.id.pop_addFriend);
		TextView pop_invitationFriend=(TextView) views.findViewById(R.id.pop_invitationFriend);
		pop_addFriend.setOnClickListener(onclick);
		pop_invitationFriend.setOnClickListener(onclick);
		// 显示popupWindow
		addPop=new PopupWindow(views,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT); 
		// With a background drawable set and outside touch enabled, tapping outside the popup
		// closes it.
		addPop.setBackgroundDrawable(dw);
		addPop.setOutsideTouchable(true);
		addPop.showAsDropDown(view);				
	}
	
	
	/**
	 * 用于隐藏小键盘
	 */
	public void hideSoftKeyboard() {
		// The whole softInputMode value is compared, so the keyboard is left alone only when the
		// mode is exactly SOFT_INPUT_STATE_HIDDEN with no other flags.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Called only for touches that no view consumed, so a tap on empty space hides the
		// keyboard; the event still goes on to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				// 获得管理器
				InputMethodManager manager = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	

}
