/*
 * Only displays the my_info_self_show layout and adds no behaviour of its own.
 */
package com.calnetor.education.my;

import android.os.Bundle;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

public class MyInfoSelfShow extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_self_show);
	}
}
