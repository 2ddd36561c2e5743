/*
 * Shows a specialty screen titled "特长" whose text is the "Specialty" string extra of the starting
 * intent, with the right-hand title view hidden.
 */
package com.calnetor.education.find;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

/**
 * 高人推荐达人详情-特长
 * 
 */

public class FindRecommendConsultorDetailGoodAt extends BaseActivity {

	private TextView title_tv;
	private TextView rightTv;
	private TextView tvSpec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_recommend_consultor_detail_good_at);
		title_tv = (TextView) findViewById(R.id.title_tv);
		rightTv = (TextView) findViewById(R.id.title_right_tv);
		title_tv.setText("特长");
		rightTv.setVisibility(View.GONE);
		tvSpec = (TextView) findViewById(R.id.tv_techang);
		// If the starting intent lacks the "Specialty" extra, getStringExtra returns null and the
		// TextView shows no text.
		tvSpec.setText(getIntent().getStringExtra("Specialty"));

	}

}
