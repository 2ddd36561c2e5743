/*
 * Lets the user pick one of six report reasons and submit a report against another user. onCreate
 * reads the reported user's id and user type from the launching Intent and wires the six option
 * rows and the title-bar submit text to onClick. Each row click marks its own icon as selected,
 * resets the other five and stores its number 1–6 in reportType. Submit sends that number through
 * NetManger.toReport with the logged-in user's id and key, and ReportBack shows the server's
 * message, closing the screen only when the server's code is "0".
 */
package com.calnetor.education.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.FindExerciseResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报用户
 */
public class ToreportActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Views are looked up only after setContentView, and every listener set here routes to this
	 * activity's onClick; user_type falls back to 1 when the caller supplies none, while beUserId
	 * stays null if be_user_id is absent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_report);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_tv.setText("举报");
		title_right_tv.setText("提交");
		title_right_tv.setOnClickListener(this);
		beUserId = getIntent().getStringExtra("be_user_id");
		userType = getIntent().getIntExtra("user_type", 1);
		ll1 = (LinearLayout) findViewById(R.id.ll_1);
		ll2 = (LinearLayout) findViewById(R.id.ll_2);
		ll3 = (LinearLayout) findViewById(R.id.ll_3);
		ll4 = (LinearLayout) findViewById(R.id.ll_4);
		ll5 = (LinearLayout) findViewById(R.id.ll_5);
		ll6 = (LinearLayout) findViewById(R.id.ll_6);
		ivSelect1 = (ImageView) findViewById(R.id.iv_select1);
		ivSelect2 = (ImageView) findViewById(R.id.iv_select2);
		ivSelect3 = (ImageView) findViewById(R.id.iv_select3);
		ivSelect4 = (ImageView) findViewById(R.id.iv_select4);
		ivSelect5 = (ImageView) findViewById(R.id.iv_select5);
		ivSelect6 = (ImageView) findViewById(R.id.iv_select6);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		ll5.setOnClickListener(this);
		ll6.setOnClickListener(this);
	}

	/**
	 * State shared by onCreate, onClick and toReport; reportType starts at 0, which onClick treats
	 * as nothing selected yet, and becomes 1–6 only after a row is tapped.
	 */
	private TextView title_tv, title_right_tv;
	private LinearLayout ll1, ll2, ll3, ll4, ll5, ll6;
	private ImageView ivSelect1, ivSelect2, ivSelect3, ivSelect4, ivSelect5, ivSelect6;
	private String beUserId;
	private int reportType, userType;

	/**
	 * Handler for the report reply: parseResponse turns the body into a FindExerciseResponse with
	 * the inherited mGson, and onSuccess then re-reads the same raw text as a JSONObject to get
	 * code and msg.
	 */
	private class ReportBack extends BaseJsonHandler<FindExerciseResponse> {

		ReportBack() {
		}

		@Override
		protected FindExerciseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, FindExerciseResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FindExerciseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// The body is inspected only when checkResponse accepts the parsed response. Code "0"
			// shows msg and finishes the activity, and any other code shows msg and keeps the form
			// open for another try. A body without code or msg lands in the JSONException branch,
			// which only prints the trace.
			if (checkResponse(response)) {
				try {

					JSONObject json = new JSONObject(rawJsonResponse);
					if (json.getString("code").equals("0")) {
						Toast.makeText(ToreportActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ToreportActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:
			// Submission is blocked until a reason row has set reportType to a non-zero value.
			if (reportType == 0) {
				Toast.makeText(this, "请选择举报内容", Toast.LENGTH_SHORT).show();
			} else {
				toReport();
			}
			break;

		// Each row case sets its own icon to the selected drawable and the other five to default,
		// so exactly one icon looks selected; tapping ll_4 and then ll_2 leaves only ivSelect2
		// marked and reportType at 2.
		case R.id.ll_1:
			ivSelect1.setImageResource(R.drawable.icon_report_select_ok);
			ivSelect2.setImageResource(R.drawable.icon_report_select_default);
			ivSelect3.setImageResource(R.drawable.icon_report_select_default);
			ivSelect4.setImageResource(R.drawable.icon_report_select_default);
			ivSelect5.setImageResource(R.drawable.icon_report_select_default);
			ivSelect6.setImageResource(R.drawable.icon_report_select_default);
			reportType = 1;
			break;
		case R.id.ll_2:
			ivSelect1.setImageResource(R.drawable.icon_report_select_default);
			ivSelect2.setImageResource(R.drawable.icon_report_select_ok);
			ivSelect3.setImageResource(R.drawable.icon_report_select_default);
			ivSelect4.setImageResource(R.drawable.icon_report_select_default);
			ivSelect5.setImageResource(R.drawable.icon_report_select_default);
			ivSelect6.setImageResource(R.drawable.icon_report_select_default);
			reportType = 2;
			break;
		case R.id.ll_3:
			ivSelect1.setImageResource(R.drawable.icon_report_select_default);
			ivSelect2.setImageResource(R.drawable.icon_report_select_default);
			ivSelect3.setImageResource(R.drawable.icon_report_select_ok);
			ivSelect4.setImageResource(R.drawable.icon_report_select_default);
			ivSelect5.setImageResource(R.drawable.icon_report_select_default);
			ivSelect6.setImageResource(R.drawable.icon_report_select_default);
			reportType = 3;
			break;
		case R.id.ll_4:
			ivSelect1.setImageResource(R.drawable.icon_report_select_default);
			ivSelect2.setImageResource(R.drawable.icon_report_select_default);
			ivSelect3.setImageResource(R.drawable.icon_report_select_default);
			ivSelect4.setImageResource(R.drawable.icon_report_select_ok);
			ivSelect5.setImageResource(R.drawable.icon_report_select_default);
			ivSelect6.setImageResource(R.drawable.icon_report_select_default);
			reportType = 4;
			break;
		case R.id.ll_5:
			ivSelect1.setImageResource(R.drawable.icon_report_select_default);
			ivSelect2.setImageResource(R.drawable.icon_report_select_default);
			ivSelect3.setImageResource(R.drawable.icon_report_select_default);
			ivSelect4.setImageResource(R.drawable.icon_report_select_default);
			ivSelect5.setImageResource(R.drawable.icon_report_select_ok);
			ivSelect6.setImageResource(R.drawable.icon_report_select_default);
			reportType = 5;
			break;
		case R.id.ll_6:
			ivSelect1.setImageResource(R.drawable.icon_report_select_default);
			ivSelect2.setImageResource(R.drawable.icon_report_select_default);
			ivSelect3.setImageResource(R.drawable.icon_report_select_default);
			ivSelect4.setImageResource(R.drawable.icon_report_select_default);
			ivSelect5.setImageResource(R.drawable.icon_report_select_default);
			ivSelect6.setImageResource(R.drawable.icon_report_select_ok);
			reportType = 6;
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the current user on every submit, then passes its id and key with beUserId, userType
	 * and reportType to NetManger; ReportBack handles the reply.
	 */
	void toReport() {
		LoginUserProvider loginUserProvider = new LoginUserProvider();
		UserModel userBean = loginUserProvider.getcurrentUserBean(this);
		NetManger.getNetManger(this).toReport(userBean.getId(), userBean.getKey(), beUserId, userType, reportType, new ReportBack());
	}

}
