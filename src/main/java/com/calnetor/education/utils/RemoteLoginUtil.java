/*
 * Tears down local state after the account has logged in elsewhere: it clears the caches, closes
 * the local database, logs out of the chat service, resets the unread dynamic count, then restarts
 * MainActivity with "conflict" set to true.
 */
package com.calnetor.education.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.calnetor.education.MainActivity;
import com.calnetor.education.chat.db.DbOpenHelper;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.engin.LoginUserProvider;

/**
 * 异地登录时清除cache
 * 
 */
public class RemoteLoginUtil {
	public void remoteLoginToDo(Activity activity) {
		DoCache.get(activity).clear();
		ContactProvider.cleanCacheData();
		GroupProvider.cleanCacheData();
		LoginUserProvider.cleanData();
		DbOpenHelper.getInstance(activity).closeDB();// 关闭数据库
		EMChatManager.getInstance().logout();// 退出当前环信账户
		// Resets the same "alert_count" that CMDReceiver.addMessageCount increments.
		activity.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putInt("alert_count", 0).commit();
		// Started only after all cleanup, so MainActivity comes up without the old session's data.
		activity.startActivity(new Intent(activity, MainActivity.class).putExtra("conflict", true));
	}
}
