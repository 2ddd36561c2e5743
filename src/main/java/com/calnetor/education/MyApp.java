/*
 * Holds process-wide state: a static instance set in onCreate, the current chat nickname and the
 * entity being shared. It initialises the image loader once with its default configuration, which
 * the adapters' ImageLoader.getInstance() calls rely on.
 */
package com.calnetor.education;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.calnetor.education.model.AppMsgEntity;
import com.calnetor.education.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApp extends Application {

	private static MyApp instance;

	/** 当前用户在聊天中显示的昵称 */
	public static String currentUserNick = "";
	/** 正在分享给好友或群的内容 */
	public static AppMsgEntity msgEntity;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApp getInstance() {
		return instance;
	}

	/** 上次登录的账号 */
	public String getUserName() {
		return UserUtils.getUserName();
	}

	/** 退出聊天账号 */
	public void logout(EMCallBack callback) {
		// The callback is called synchronously on the caller's thread right after logout, and only
		// onSuccess is ever called.
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
