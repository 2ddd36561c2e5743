package com.calnetor.education;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.login.LoginActivity;

/**
 * 主页面：会话、通讯录、发现、我 四个标签
 */
public class MainActivity extends BaseFragmentActivity {

	private static MainActivity instance;

	/** 账号在别处登录 */
	public boolean isConflict = false;
	private boolean isConflictDialogShow;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		checkConflict(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkConflict(intent);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 带 conflict 时显示账号在别处登录的对话框，确定后回到登录页面
	 */
	private void checkConflict(Intent intent) {
		if (!intent.getBooleanExtra("conflict", false) || isConflictDialogShow) {
			return;
		}
		isConflictDialogShow = true;
		isConflict = true;
		new AlertDialog.Builder(this).setTitle(R.string.Logoff_notification)
				.setMessage(R.string.connect_conflict).setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isConflictDialogShow = false;
						finish();
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
				}).show();
	}
}
