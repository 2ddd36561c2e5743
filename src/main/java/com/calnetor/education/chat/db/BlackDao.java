/*
 * Stores the blocked-user list in the blacks table of the shared DbOpenHelper database, with uid
 * as the primary key. saveBlackList clears the table and writes each entry; saveBlack and
 * deleteBlack change one row; getBlacksList reads everything back into a map keyed by uid.
 * values() is the single column mapping for all writes. Adding a column means changing it, the
 * read loop and BLACK_TABLE_CREATE together.
 */
package com.calnetor.education.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnetor.education.model.BlackModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单操作类
 */
public class BlackDao {
	public static final String TABLE_NAME = "blacks";
	public static final String COLUMN_NAME_UID = "uid";
	public static final String COLUMN_NAME_NICK = "nickname";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_HEADER = "header";
	public static final String COLUMN_NAME_HX_ID = "hxid";

	private DbOpenHelper dbHelper;

	public BlackDao(Context context) {
		// A shared singleton helper, so this DAO works on the same open database as the others.
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存黑名单list，替换原有的全部
	 */
	public void saveBlackList(List<BlackModel> blackList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Every row is removed first, so afterwards the table holds exactly blackList; an
			// empty list leaves it empty.
			db.delete(TABLE_NAME, null, null);
			for (BlackModel user : blackList) {
				// replace rather than insert, so two entries with the same uid leave the later one
				// instead of failing on the primary key.
				db.replace(TABLE_NAME, null, values(user));
			}
		}
	}

	private ContentValues values(BlackModel user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_UID, user.getUid());
		values.put(COLUMN_NAME_NICK, user.getNickname());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		values.put(COLUMN_NAME_HEADER, user.getHeader());
		values.put(COLUMN_NAME_HX_ID, user.getHxid());
		return values;
	}

	/**
	 * 加入黑名单
	 */
	public void saveBlack(BlackModel user) {
		// Inserts, or overwrites the row with the same uid.
		dbHelper.getWritableDatabase().replace(TABLE_NAME, null, values(user));
	}

	/**
	 * 移出黑名单
	 */
	public void deleteBlack(String uid) {
		// Affects no row when the uid is absent.
		dbHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_UID + " = ?", new String[] { uid });
	}

	/**
	 * 获取黑名单，以 uid 为 key
	 */
	public Map<String, BlackModel> getBlacksList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, BlackModel> users = new HashMap<String, BlackModel>();
		if (db.isOpen()) {
			// Column indexes are looked up by name, so the read does not depend on column order.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				BlackModel user = new BlackModel();
				user.setUid(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UID)));
				user.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
				user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
				user.setHxid(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HX_ID)));
				// Rows become map entries keyed by uid.
				users.put(user.getUid(), user);
			}
			cursor.close();
		}
		return users;
	}
}
