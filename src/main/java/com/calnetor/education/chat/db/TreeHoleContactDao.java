/*
 * Stores tree-hole contacts as rows of a SQLite table, using the shared DbOpenHelper instance, and
 * reads them back into UserModel objects keyed by user id. Writes either rebuild the whole table
 * from a list or insert-or-replace one row. A null hxid, nickname or avatar is left out of the row
 * rather than written. Every database method does nothing, without telling the caller, when the
 * handle is not open. The disabled group and id lists are not stored by this class but passed
 * straight through to the DemoDBManager singleton.
 */
package com.calnetor.education.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnetor.education.model.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树洞联系人操作类
 * 
 */
public class TreeHoleContactDao {
	public static final String TABLE_NAME = "treeholecontacts";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_HX_ID = "hxid";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";

	public static final String PREF_TABLE_NAME = "pref";
	public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
	public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";

	private DbOpenHelper dbHelper;

	public TreeHoleContactDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存树洞联系人list
	 * 
	 * @param treeHoleContactsList
	 */
	public void saveTreeHoleContactList(List<UserModel> treeHoleContactsList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Empties the table first, so the stored set becomes exactly the given list; an empty
			// list leaves the table empty.
			db.delete(TABLE_NAME, null, null);
			for (UserModel user : treeHoleContactsList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getId());
				if (user.getHxid() != null)
					values.put(COLUMN_NAME_HX_ID, user.getHxid());
				if (user.getNickname() != null)
					values.put(COLUMN_NAME_NICK, user.getNickname());
				if (user.getAvatar() != null)
					values.put(COLUMN_NAME_AVATAR, user.getAvatar());

				
				// replace() is INSERT OR REPLACE, so if two users in the list conflict under the
				// table's constraints, the one later in the list is the row that remains.
				db.replace(TABLE_NAME, null, values);
			}
		}
	}

	/**
	 * 获取树洞联系人list
	 * 
	 * @return
	 */
	public Map<String, UserModel> getTreeHoleContactsList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, UserModel> users = new HashMap<String, UserModel>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				String user_id = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
				String hx_id = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HX_ID));
				String nick_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
				String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR));

				
				UserModel user = new UserModel();
				user.setId(user_id);
				user.setHxid(hx_id);
				user.setNickname(nick_name);
				user.setAvatar(avatar);
				
				// Keyed by id, so if two rows share an id the row read last wins; when the
				// database is not open the method returns an empty map, never null.
				users.put(user_id, user);
			}
			cursor.close();
		}
		return users;
	}

	/**
	 * 删除一个联系人
	 * 
	 * @param user_id
	 */
	public void deleteTreeHoleContact(String user_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every row whose id equals user_id; finding no matching row is not an error
			// and has no effect.
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { user_id });
		}
	}

	/**
	 * 保存一个联系人
	 * 
	 * @param user
	 */
	public void saveTreeHoleContact(UserModel user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(COLUMN_NAME_ID, user.getId());

		if (user.getHxid() != null)
			values.put(COLUMN_NAME_HX_ID, user.getHxid());
		if (user.getNickname() != null)
			values.put(COLUMN_NAME_NICK, user.getNickname());
		if (user.getAvatar() != null)
			values.put(COLUMN_NAME_AVATAR, user.getAvatar());

		// The values are built before the open check, but nothing is written if the handle is
		// closed, and no error reaches the caller.
		if (db.isOpen()) {
			db.replace(TABLE_NAME, null, values);
		}
	}

	/**
	 * These four methods only forward to DemoDBManager.getInstance(), which holds the disabled
	 * group and id lists.
	 */
	public List<String> getDisabledGroups() {
		return DemoDBManager.getInstance().getDisabledGroups();
	}

	public void setDisabledGroups(List<String> groups) {
		DemoDBManager.getInstance().setDisabledGroups(groups);
	}

	public List<String> getDisabledIds() {
		return DemoDBManager.getInstance().getDisabledIds();
	}

	public void setDisabledIds(List<String> ids) {
		DemoDBManager.getInstance().setDisabledIds(ids);
	}

}
