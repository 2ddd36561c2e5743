/*
 * Shows a fixed settings layout for the tree hole, titled 设置, with no logic of its own.
 */
package com.calnetor.education.find;

import android.os.Bundle;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

/**
 * 树洞的设置页：说明树洞里的匿名规则
 */
public class ShowSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tree_hole_show_setting);
		setTitleTv("设置");
	}
}
