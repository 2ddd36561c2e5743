/*
 * Function-introduction screen that asks the server for a page URL and shows it in a zoomable
 * WebView. onCreate configures the WebView and calls loadData. The request's handler extracts the
 * URL in parseResponse, then loadIntroPage loads it on the UI thread. If the reply code is not 0,
 * url stays null and the WebView stays blank.
 */
package com.calnetor.education.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.net.NetManger;

import org.json.JSONObject;

public class MySettingFunctionIntro extends BaseActivity {
	private TextView title_tv;
	private TextView title_right_tv;
	private WebView vwSettingFunction;
	/**
	 * Written by CommonBack.parseResponse; null until a reply with code 0 arrives.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_function_intro);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_tv.setText("功能介绍");
		title_right_tv.setVisibility(View.GONE);

		vwSettingFunction = (WebView) findViewById(R.id.wv_setting_function);
		WebSettings settings = vwSettingFunction.getSettings();
		settings.setSupportZoom(true); // 支持缩放
		settings.setBuiltInZoomControls(true); // 设置出现缩放工具
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕
		settings.setLoadWithOverviewMode(true);
		vwSettingFunction
				.removeJavascriptInterface("searchBoxJavaBridge_");
		loadData();
	}

	public void loadData() {
		NetManger.getNetManger(this).funIntro(new CommonBack());
	}
	public void loadIntroPage(){
		// runOnUiThread makes the WebView call run on the main thread, whichever thread
		// parseResponse runs on.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (url != null) {
					vwSettingFunction.loadUrl(url);
				}
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(vwSettingFunction.canGoBack()){
			vwSettingFunction.goBack();
		}else{
			finish();
		}
	}

	
	private class CommonBack extends
			BaseJsonHandler {

		/**
		 * All of the work happens here rather than in onSuccess, and it returns null every time. A
		 * reply missing "code", "msg", "data" or "url" throws a JSONException before any page
		 * load.
		 */
		@Override
		protected Object parseResponse(String data,
				boolean isFailure) throws Throwable {
			JSONObject obj = new JSONObject(data);
			int code = obj.getInt("code");
			String msg = obj.getString("msg");
			if (code == 0) {
				url = obj.getJSONObject("data").getString("url");
			}
			if (url != null) {
				loadIntroPage();
			}
			return null;
		}
	}
}
