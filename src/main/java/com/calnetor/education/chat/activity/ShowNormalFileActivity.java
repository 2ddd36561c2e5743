/*
 * Downloads the file of a chat file message, passed as the "msgbody" extra, to the message's local
 * path while a progress bar tracks it, then opens the file and closes. If the download fails, the
 * file at the local path is deleted, the error text is shown and the screen closes.
 */
package com.calnetor.education.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.calnetor.education.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseChatActivity {

	private ProgressBar progressBar;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		FileMessageBody fileBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		file = new File(fileBody.getLocalUrl());
		/**
		 * 封装请求头
		 */
		Map<String, String> maps = new HashMap<String, String>();
		// The share-secret header is sent only when the message carries a non-empty secret.
		if (!TextUtils.isEmpty(fileBody.getSecret()))
			maps.put("share-secret", fileBody.getSecret());
		/**
		 * 下载文件
		 */
		EMChatManager.getInstance().downloadFile(fileBody.getRemoteUrl(),
				fileBody.getLocalUrl(), maps, new EMCallBack() {

					@Override
					public void onSuccess() {
						// Each callback does its view work through runOnUiThread, so the progress
						// bar, toasts and finish run on the main thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								FileUtils.openFile(file, ShowNormalFileActivity.this);
								finish();
							}
						});
					}

					@Override
					public void onProgress(final int progress, String status) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressBar.setProgress(progress);
							}
						});
					}

					@Override
					public void onError(int code, final String msg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Deletes only when the path is an existing regular file, so a
								// path where nothing was written is skipped.
								if (file != null && file.exists() && file.isFile())
									file.delete();
								Toast.makeText(ShowNormalFileActivity.this, getResources().getString(R.string.Failed_to_download_file) + msg, Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				});
	}
}
