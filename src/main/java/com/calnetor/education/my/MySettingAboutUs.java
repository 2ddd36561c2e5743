/*
 * Requests the about text once in onCreate and shows it in a single TextView. The reply is parsed
 * twice: as a JSONObject for the content, and through Gson as BaseJson for the code check.
 */
package com.calnetor.education.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.net.NetManger;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 关于我们: shows the text of site/relevant ({code, msg, data:{content}}).
 */
public class MySettingAboutUs extends BaseActivity {
	private TextView tv_about_us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_about_us);
		((TextView) findViewById(R.id.title_tv)).setText("关于我们");
		// Hides the title bar's right-hand text; this page offers no action there.
		findViewById(R.id.title_right_tv).setVisibility(View.GONE);
		tv_about_us = (TextView) findViewById(R.id.tv_about_us);
		NetManger.getNetManger(this).aboutUs(new AboutUsBack());
	}

	private class AboutUsBack extends BaseJsonHandler<JSONObject> {

		@Override
		protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			// Throws JSONException when the body is not a JSON object.
			return new JSONObject(rawJsonData);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// A missing parse result stops here, before the code check and before the view is
			// touched.
			if (response == null) {
				return;
			}
			// checkResponse toasts msg when code is not 0.
			if (checkResponse(mGson.fromJson(rawJsonResponse, BaseJson.class))) {
				JSONObject data = response.optJSONObject("data");
				// When data is plain text rather than an object, that text is shown instead;
				// optString returns "" for a missing key, which leaves the view empty.
				tv_about_us.setText(data != null ? data.optString("content") : response.optString("data"));
			}
		}
	}
}
