/*
 * Shows a screen with a fixed title whose only control is a back image that closes it; initalView
 * binds the views and onClick dispatches taps by view id.
 */
package com.calnetor.education.find;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

public class XinActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backImg;
	private TextView textTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.xin_sheng);
		initalView();
	}

	private void initalView() {
		backImg = (ImageView) findViewById(R.id.xin_sheng_back_img_id);
		backImg.setOnClickListener(this);

		textTitle = (TextView) findViewById(R.id.xin_sheng_title_id);
		textTitle.setText("我的回声");
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener, so the views set up here never
		// reach the default case.
		switch (v.getId()) {
		case R.id.xin_sheng_back_img_id:
		finish();
			break;
		default:
			break;
		}

	}

}
