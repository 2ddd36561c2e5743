/*
 * Parses every response body with Gson into a BaseJson, shows its message as a toast on success,
 * and runs a registered callback only when the server's code is 0.
 */
package com.calnetor.education.net;

import com.google.gson.Gson;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.utils.ToastUtils;

import org.apache.http.Header;

public class CommonBack extends BaseJsonHandler<BaseJson> {

	/**
	 * Null until setCommonBack is called; without it a success only shows the toast.
	 */
	private SuccessCallback back;

	@Override
	protected BaseJson parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {

		return new Gson().fromJson(rawJsonData, BaseJson.class);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
			BaseJson baseJson) {
		super.onSuccess(statusCode, headers, rawJsonResponse, baseJson);
		// The message is shown whatever the code is, so failed business results are also toasted.
		if (baseJson != null) {
			ToastUtils.showToast(baseJson.getMsg());
			// code 0 表示请求成功
			if (baseJson.getCode() == 0 && back != null) {
				back.back();
			}
		}
	}
	public interface SuccessCallback {
		void back();
	}
	
	public interface allBack{
	}
	public void setCommonBack(SuccessCallback back){
		this.back = back;
	}

}
