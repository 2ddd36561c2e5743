/*
 * Holds one app-wide Notifier behind an eagerly created singleton. reset cancels every
 * notification this app has shown, using MyApp's context, so it needs no Activity.
 */
package com.calnetor.education.chat.applib.controller;

import android.app.NotificationManager;
import android.content.Context;

import com.calnetor.education.MyApp;

/**
 * 聊天 SDK 的帮助类，持有通知栏提醒
 */
public class HXSDKHelper {
	private static final HXSDKHelper instance = new HXSDKHelper();
	private final Notifier notifier = new Notifier();

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/**
	 * 新消息、好友请求和群消息的通知栏提醒
	 */
	public static class Notifier {
		/** 清除所有的通知 */
		public void reset() {
			NotificationManager manager = (NotificationManager) MyApp.getInstance()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
		}
	}
}
