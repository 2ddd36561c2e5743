/*
 * Shows the my_identify layout. gotoMyInfoShow takes the clicked View so it can act as a click
 * handler that opens MyInfoSelfShow through startActy.
 */
package com.calnetor.education.my;

import android.os.Bundle;
import android.view.View;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

public class MyIdentify extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_identify);
		
	}
	
	//显示个人信息
	public void gotoMyInfoShow(View view){
		startActy(MyInfoSelfShow.class);
	}

}
