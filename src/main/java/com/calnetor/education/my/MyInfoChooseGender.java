/*
 * Lets the user pick male or female, then sends the numeric choice to the server as the "sex"
 * field. The two choose methods swap which check image is visible and keep the label gender and
 * the code genderValue in step. submit reads genderValue. On a reply with code 0, showResult hands
 * both values back to the caller as the "gender" and "genderValue" extras and finishes.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.utils.L;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;

import org.apache.http.Header;

/**
 * 选择性别（男或者女）
 * 
 */
public class MyInfoChooseGender extends BaseActivity {

	private TextView title_right_tv;
	private TextView title_tv;
	private ImageView iv_female;
	private ImageView iv_male;
	/**
	 * These defaults match chooseGenderMale, so submitting without a tap sends male, value 1.
	 */
	private String gender="男";
	private int genderValue=1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_choose_gender);
		iv_female = (ImageView) findViewById(R.id.iv_female);
		iv_male = (ImageView) findViewById(R.id.iv_male);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setText("完成");
		/***
		 * 完成点击
		 */
		title_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		title_tv = (TextView) findViewById(R.id.title_tv);
		/***
		 * 选择性别
		 */
		title_tv.setText("选择性别");
	}
	/***
	 * 提交按钮点击
	 */
	private void submit() {
		// Sends whatever genderValue holds when tapped: 1 for male, 2 for female.
		mNetManger.changeInfo(UserUtils.getUserId(),
				UserUtils.getKey(), "sex", genderValue , new showResult());
	}
	
	/***
	 * 选择女
	 * @param v
	 */
	public void chooseGenderFeMale(View v) {
		// Hiding the other image keeps exactly one check mark shown.
		iv_male.setVisibility(View.GONE);
		iv_female.setVisibility(View.VISIBLE);
		gender="女";
		genderValue=2;
	}

	/***
	 * 选择男
	 * @param v
	 */
	public void chooseGenderMale(View v) {
		iv_female.setVisibility(View.GONE);
		iv_male.setVisibility(View.VISIBLE);
		gender="男";
		genderValue=1;
	}
	
	/***
	 * 返回请求结果
	 * 
	 */
	private class showResult extends BaseJsonHandler<BaseJson> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			L.printE("rawJsonResponse====" + rawJsonResponse);
			// Only code 0 counts as success; any other code shows the server's message and keeps
			// the screen open.
			if (response != null) {
				int code = response.getCode();
				if (code == 0) {
					ToastUtils.showToast(response.getMsg());
					Intent intent = new Intent();
					intent.putExtra("gender", gender);
					// Both the text label and the numeric code are returned, so the caller need
					// not map one to the other.
					intent.putExtra("genderValue", genderValue);
					
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtils.showToast(response.getMsg());
				}
			}
		}

		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, BaseJson.class);
		}
	}
}
