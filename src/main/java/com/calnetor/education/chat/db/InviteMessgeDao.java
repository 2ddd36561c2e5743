/*
 * Keeps friend-invite messages in new_friends_msgs, one row per message with an autoincrement id
 * and the sender's username. It removes all of one sender's messages by that name.
 */
package com.calnetor.education.chat.db;

import android.content.Context;

/**
 * 好友邀请消息操作类
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_NAME_FROM + " TEXT);";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 删除这个用户的邀请消息
	 */
	public void deleteMessage(String userId) {
		// Removes every invite from this user, not just the latest one. An id with no rows deletes
		// nothing.
		dbHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { userId });
	}
}
