/*
 * Shows the lin_ting layout; initalView sets up nothing, so the screen is only that static layout.
 */
package com.calnetor.education.find;

import android.os.Bundle;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

public class LinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.lin_ting);
		initalView();
		
	}

	private void initalView() {
	}
	

}
