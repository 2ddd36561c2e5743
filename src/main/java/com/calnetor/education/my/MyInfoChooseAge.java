/*
 * Turns a birth date picked in a dialog into an age in years and saves it. changeAge opens
 * ChangeBirthDialog and writes the current year minus the picked year into the age view. "完成"
 * parses that view as an integer and sends it as "age" through changeInfo. On code 0 the same text
 * is stored through UserUtils and returned as the "age" extra with RESULT_OK.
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

import java.util.Calendar;

import org.apache.http.Header;

public class MyInfoChooseAge extends BaseActivity {

	private ImageView iv_male, iv_female;

	private String gender = "";
	private int genderValue = 1;

	private TextView title_tv, title_right_tv,age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_choose_age);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		age = (TextView) findViewById(R.id.age);
		title_tv.setText("选择出生日期");
		title_right_tv.setText("完成");
		title_right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The age view must hold an integer string here; Integer.parseInt throws
				// NumberFormatException otherwise.
				mNetManger.changeInfo(UserUtils.getUserId(), UserUtils.getKey(), "age", Integer.parseInt(MyInfoChooseAge.this.age.getText().toString()), new showResult());
			}
		});

	}

	public void changeAge(View view) {
		ChangeBirthDialog birthDialog = new ChangeBirthDialog(this);
		birthDialog.setDate(2015, 3, 29);
		birthDialog.show();
		birthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

			@Override
			public void onClick(String year, String month, String day) {
				int currentYear = Calendar.getInstance().get(
						Calendar.YEAR);
				// Only years are subtracted and month and day are ignored: a year 20 below the
				// current one gives "20".
				String age = (currentYear-Integer.parseInt(year))+"";
				MyInfoChooseAge.this.age.setText(age);
			}
		});
	}

	/**
	 * Female sets gender to 女 and genderValue to 1; male sets 男 and 2.
	 */
	public void chooseGenderFeMale(View view) {
		iv_male.setVisibility(View.GONE);
		iv_female.setVisibility(View.VISIBLE);
		gender = "女";
		genderValue = 1;
	}

	public void chooseGenderMale(View view) {
		iv_female.setVisibility(View.GONE);
		iv_male.setVisibility(View.VISIBLE);
		gender = "男";
		genderValue = 2;
	}

	/**
	 * A null response does nothing, and a non-zero code shows the server message and keeps the
	 * screen open.
	 */
	private class showResult extends BaseJsonHandler<BaseJson> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			L.printE("rawJsonResponse===="+rawJsonResponse);
			
			if(response!=null){
				int code =response.getCode();
				if(code == 0){
					ToastUtils.showToast(response.getMsg());
					// The age text as shown is stored and returned, matching the number that was
					// sent.
					UserUtils.saveAge(age.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("age", age.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
					
				}else{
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
