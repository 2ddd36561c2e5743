// Stand-in for the EaseMob IM SDK (not served by any registry): the callback of its asynchronous calls.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
