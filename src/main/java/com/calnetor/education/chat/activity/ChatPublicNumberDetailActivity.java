/*
 * Opens the public account detail screen by reading the public_id extra from the launching intent
 * and getting a NetManger for this context, using the same layout as the message list.
 */
package com.calnetor.education.chat.activity;

import android.os.Bundle;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.net.NetManger;

public class ChatPublicNumberDetailActivity extends BaseActivity{
	private NetManger manager;
	private String public_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_chatpublicnumber);
		public_id = getIntent().getStringExtra("public_id");
		manager = NetManger.getNetManger(this);
	}
}
