/*
 * Keeps the friend list in the contacts table of the shared database, keyed by id. saveContactList
 * replaces the whole table, saveContact and deleteContact change a single row, and getContactList
 * loads all rows into a map by id. values() defines the field-to-column mapping for every write,
 * and the read loop mirrors it. A new field must be added there, in the read loop and in
 * CONTACT_TABLE_CREATE.
 */
package com.calnetor.education.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnetor.education.model.FriendModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友操作类
 */
public class ContactDao {
	public static final String TABLE_NAME = "contacts";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_HEADER = "header";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_REMARK = "remark";
	public static final String COLUMN_NAME_HX_ID = "hx_id";

	private DbOpenHelper dbHelper;

	public ContactDao(Context context) {
		// The same helper instance as every other DAO, so all of them share one database
		// connection.
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存好友list，替换原有的全部好友
	 */
	public void saveContactList(List<FriendModel> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Clears all rows before writing, so friends missing from contactList disappear
			// locally.
			db.delete(TABLE_NAME, null, null);
			for (FriendModel user : contactList) {
				// Duplicate ids in contactList collapse into one row holding the last entry's
				// values.
				db.replace(TABLE_NAME, null, values(user));
			}
		}
	}

	private ContentValues values(FriendModel user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getId());
		values.put(COLUMN_NAME_HEADER, user.getHeader());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		values.put(COLUMN_NAME_REMARK, user.getRemark());
		values.put(COLUMN_NAME_HX_ID, user.getHx_id());
		return values;
	}

	/**
	 * 保存一个好友
	 */
	public void saveContact(FriendModel user) {
		// Adds a new friend, or refreshes an existing one with the same id.
		dbHelper.getWritableDatabase().replace(TABLE_NAME, null, values(user));
	}

	/**
	 * 删除一个好友
	 */
	public void deleteContact(String id) {
		// Does nothing when no row has this id.
		dbHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { id });
	}

	/**
	 * 获取好友，以 id 为 key
	 */
	public Map<String, FriendModel> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, FriendModel> users = new HashMap<String, FriendModel>();
		if (db.isOpen()) {
			// Reads every column, and then fields by column name, so table column order does not
			// matter.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				FriendModel user = new FriendModel();
				user.setId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
				user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
				user.setRemark(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REMARK)));
				user.setHx_id(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HX_ID)));
				// A later row with the same id would replace the earlier entry, though the primary
				// key prevents duplicates in the table.
				users.put(user.getId(), user);
			}
			cursor.close();
		}
		return users;
	}
}
