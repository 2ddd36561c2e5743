/*
 * Reads the strangers table into a map keyed by user id. Because that table has the same columns
 * as the tree-hole contacts table, it uses that table's column names. Each row becomes a UserModel
 * with only id, hxid, nickname and avatar set; any other columns are ignored.
 */
package com.calnetor.education.chat.db;

import static com.calnetor.education.chat.db.TreeHoleContactDao.COLUMN_NAME_AVATAR;
import static com.calnetor.education.chat.db.TreeHoleContactDao.COLUMN_NAME_HX_ID;
import static com.calnetor.education.chat.db.TreeHoleContactDao.COLUMN_NAME_ID;
import static com.calnetor.education.chat.db.TreeHoleContactDao.COLUMN_NAME_NICK;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnetor.education.model.UserModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 陌生人操作类，表的列与树洞联系人相同
 */
public class StrangerDao {
	public static final String TABLE_NAME = "strangers";

	private DbOpenHelper dbHelper;

	public StrangerDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 获取陌生人，以 id 为 key
	 */
	public Map<String, UserModel> getStrangerList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, UserModel> users = new HashMap<String, UserModel>();
		if (db.isOpen()) {
			// Reads all columns and looks each one up by name, so the column order in the table
			// does not matter. Only the four named columns need to exist.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				UserModel user = new UserModel();
				user.setId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setHxid(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HX_ID)));
				user.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
				// Rows that share an id collapse into one entry; the last row read wins.
				users.put(user.getId(), user);
			}
			cursor.close();
		}
		return users;
	}
}
