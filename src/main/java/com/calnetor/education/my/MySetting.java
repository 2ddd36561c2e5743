/*
 * Settings screen whose View-taking methods act as click handlers: five open sub-screens, one
 * clears the cache and one logs out. exitLogin and clearcache each confirm through an AlertDialog
 * before acting. The confirm action sits on the negative button labelled "确定", while the positive
 * button "取消" only dismisses. doExitLogin tears down the local session and returns to
 * LoginActivity in a fresh task.
 */
package com.calnetor.education.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.db.DbOpenHelper;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.login.LoginActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.utils.DataCleanManager;
import com.calnetor.education.utils.DoCache;
import com.calnetor.education.utils.UserUtils;

import org.apache.http.Header;

public class MySetting extends BaseActivity {
	private TextView title_tv;
	private TextView title_right_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_tv.setText("设置");
		title_right_tv.setText("");
		
	}
	
	//点击账号设置
	public void changePwd(View view){
		startActy(MySettingChangePwd.class);
	}
	
	//点击功能介绍
	public void functionIntro(View view){
		startActy(MySettingFunctionIntro.class);
	}
	//点击意见反馈
	public void advice(View view){
		startActy(MySettingAdvice.class);
	}
	//点击隐私说明
	public void secret(View view){
		startActy(MySettingSecret.class);
	}
	//点击关于我们
	public void aboutUs(View view){
		startActy(MySettingAboutUs.class);
	}
	public void exitLogin(View view){
		new AlertDialog.Builder(this).setTitle("退出登录 ").setPositiveButton("取消", new DialogInterface.OnClickListener() {

			

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dialog!=null){
	    			dialog.dismiss();
	    		}
			}
		}).setMessage("确认退出登录？").setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dialog!=null){
	    			dialog.dismiss();
	    		}
				doExitLogin();
			}
		}).setCancelable(true).create().show();
	}
//	点击清除缓存
	public void clearcache(View view) throws Exception{
		
		// The size string is compared to the literal "0K", so no dialog appears when the cache is
		// empty. The size is computed again for the dialog message.
		if(DataCleanManager.getTotalCacheSize(this).equals("0K")) {
			Toast.makeText(mContext, "没有需要清除的缓存", Toast.LENGTH_SHORT).show();
		}else {
			new AlertDialog.Builder(this).setTitle("确定删除").setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialog!=null){
		    			dialog.dismiss();
		    		}
					
				}
			}).setMessage("将释放"+DataCleanManager.getTotalCacheSize(this)+"的缓存")
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DataCleanManager.clearAllCache(MySetting.this);
					Toast.makeText(mContext, "清除缓存成功", Toast.LENGTH_SHORT).show();
				}
			}).setCancelable(true).create().show();
			
		}
	}
	
	/**
	 * Clears the cache, the contact, group and login-user data, closes the database and logs out
	 * of the chat service, all before the login screen starts.
	 */
	public void doExitLogin() {
		
		DoCache.get(this).clear();
		// 清空联系人数据
		ContactProvider.cleanCacheData();
		// 清空群组数据
		GroupProvider.cleanCacheData();
		LoginUserProvider.cleanData();
		DbOpenHelper.getInstance(this).closeDB();
		EMChatManager.getInstance().logout();
		Intent intent = new Intent(MySetting.this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK starts LoginActivity in a new task and removes the
		// current back stack, so Back cannot return to the logged-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Finishes MainActivity when an instance is registered, in addition to the task clear.
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().finish();
		}
		// commit writes the reset alert_count synchronously, so it is on disk before the login
		// screen appears.
		getSharedPreferences("sp", MODE_PRIVATE).edit().putInt("alert_count", 0).commit();
		// Reports the logout to the server with mode 2. The reply is ignored, and navigation does
		// not wait for it.
		mNetManger.inOrLeave(UserUtils.getUserId(), UserUtils.getKey(), 2, new CommonBack(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseJson response) {

			}
		});
		startActivity(intent);
		finish();
	}
}
