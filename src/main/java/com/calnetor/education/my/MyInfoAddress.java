/*
 * Edits the user's region and street address and saves both to the server. The region is picked in
 * a WheelViewPopUtils popup and copied into the ed1 view through onCitySelected, and the street is
 * typed into the address field. "完成" sends uid, key, info[area] and info[address] through
 * changeInfo, and only when both are non-empty. On code 0 it stores the street and returns "region
 * street" as the "address" extra with RESULT_OK, which MyInfo shows.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.utils.L;
import com.calnetor.education.utils.StringUtils;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;
import com.calnetor.education.utils.WheelViewPopUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyInfoAddress extends BaseActivity implements WheelViewPopUtils.FinishCallBack {

	private WheelViewPopUtils utils;

	private TextView title_tv, title_right_tv;
	private RelativeLayout district;
	EditText address;
	private String addressStr;

	private TextView provinceCitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_address);
		utils = new WheelViewPopUtils(this);
		addressStr = getIntent().getStringExtra("area");
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		address = (EditText) findViewById(R.id.address);
		district = (RelativeLayout) findViewById(R.id.district);
		title_tv.setText("我的地址");
		title_right_tv.setText("完成");
		provinceCitys = (TextView) findViewById(R.id.ed1);
		title_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String area = provinceCitys.getText().toString();
				String detail = address.getText().toString();
				// Both region and street must be non-empty; otherwise a toast asks for the address
				// and nothing is sent.
				if (!StringUtils.isEmpty(detail) && !StringUtils.isEmpty(area)) {

					RequestParams param = new RequestParams();
					param.put("uid", UserUtils.getUserId());
					param.put("key", UserUtils.getKey());
					param.put("info[area]", area);
					param.put("info[address]", detail);
					mNetManger.changeInfo(param, new showResult());
				} else {
					ToastUtils.showToast("填写地址");
				}
			}
		});

		district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				utils.showCityPopWindow(v);
				// The callback is registered after the popup opens. onCitySelected then copies the
				// selected region into ed1.
				utils.setFinCallBack(MyInfoAddress.this);
			}
		});

		initView();
	};

	/**
	 * Expects exactly four space-separated parts, as MyInfo.setView builds them: "A B C D" puts "A
	 * B C" in the region view and "D" in the street field. Any other count, such as a street
	 * containing a space, leaves both empty.
	 */
	public void initView() {
		addressStr = getIntent().getStringExtra("address");
		if (!TextUtils.isEmpty(addressStr)) {
			String[] strs = addressStr.split(" ");

			if (strs.length == 4) {

				provinceCitys.setText(strs[0] + " " + strs[1] + " " + strs[2]);
				address.setText(strs[3]);
			}
		}

	}

	@Override
	public void onCitySelected() {
		provinceCitys.setText(utils.showSelectedResult());

	}

	/**
	 * Gson parses the reply into a BaseJson. A null response does nothing, and a non-zero code
	 * shows the server message and keeps the screen open.
	 */
	private class showResult extends BaseJsonHandler<BaseJson> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {

			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			L.printE("rawJsonResponse====" + rawJsonResponse);

			if (response != null) {
				int code = response.getCode();
				if (code == 0) {
					ToastUtils.showToast(response.getMsg());
					// Region and street are joined by one space, the form initView splits when the
					// screen is opened again.
					String fullAddress = provinceCitys.getText().toString() + " " + address.getText().toString();
					UserUtils.saveAddress(address.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("address", fullAddress);
					setResult(RESULT_OK, intent);
					finish();

				} else {
					ToastUtils.showToast(response.getMsg());
				}
			}

		}

		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseJson.class);
		}

	}

}
