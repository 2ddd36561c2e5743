/*
 * Shows a recommended group's detail layout; it reads no extras and loads no data.
 */
package com.calnetor.education.find;

import android.os.Bundle;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

public class FindRecommendGroupDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_recommend_group_detail);
	}
}
