/*
 * Screen that shows the answer_question layout with a fixed title and closes when its back image
 * is tapped; it loads no data and returns no result.
 */
package com.calnetor.education.find;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

public class AnswerActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImg;
	private TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.answer_question);
		initalView();

	}

	private void initalView() {

		// The back image must be found and given this listener before onClick can ever match its
		// id.
		backImg = (ImageView) findViewById(R.id.answer_qestion_back_img_id);
		backImg.setOnClickListener(this);
		textTitle = (TextView) findViewById(R.id.answer_qestion_title_id);
		textTitle.setText("回应");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.answer_qestion_back_img_id:
			finish();
			break;
		default:
			break;
		}
	}

}
