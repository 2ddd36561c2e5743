package com.calnetor.education.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

public class VerCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vercode);

	}

	/**
	 * 下一步
	 */
	public void nextStep(View v) {
		// Opens SetPwdActivity, which finishes registration, without checking any input; this
		// screen stays beneath it.
		Intent intent = new Intent();
		intent.setClass(VerCodeActivity.this, SetPwdActivity.class);
		startActivity(intent);
	}

	@Override
	public void back(View view) {
		finish();

	}

}
