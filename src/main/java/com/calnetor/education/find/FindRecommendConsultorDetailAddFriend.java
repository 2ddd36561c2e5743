/*
 * Shows the consultant detail layout with its right-hand title button relabelled "发送" and its
 * background made partly transparent.
 */
package com.calnetor.education.find;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

public class FindRecommendConsultorDetailAddFriend extends BaseActivity {

	private Button title_right_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_recommend_consultor_detail);
		title_right_tv = (Button) findViewById(R.id.title_right_tv);
		// Drawable alpha runs from 0 to 255, so 100 leaves the button background about 39% opaque.
		title_right_tv.getBackground().setAlpha(100);
		title_right_tv.setText("发送");

	}

	public void goToMore(View v) {

	}

}
