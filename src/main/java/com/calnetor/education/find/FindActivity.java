/*
 * Screen that only inflates the find layout; it wires no views, listeners or data.
 */
package com.calnetor.education.find;

import android.os.Bundle;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

public class FindActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find);
	}
}
