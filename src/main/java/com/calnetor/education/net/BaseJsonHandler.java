/*
 * Logs the raw JSON text of every response, success or failure, and leaves parsing to subclasses
 * through the library's parseResponse hook.
 */
package com.calnetor.education.net;

import com.calnetor.education.utils.DebugLog;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public abstract class BaseJsonHandler<T> extends BaseJsonHttpResponseHandler<T> {

    /**
     * Subclasses must call super here to keep this logging.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
        DebugLog.i(rawJsonResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String rawJsonData, T errorResponse) {
        DebugLog.i(rawJsonData);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
