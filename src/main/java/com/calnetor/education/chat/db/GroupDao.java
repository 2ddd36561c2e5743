/*
 * Stores the user's chat groups in the chatgroups table, one row per group keyed by group_num,
 * with each GroupModel field kept in a text column. Writes use replace, so saving a group again
 * overwrites its row. saveGroupList first empties the table, so afterwards the table holds exactly
 * the given list. getGroupList reads the rows back into a map keyed by group_num. The DbOpenHelper
 * instance is the same one the other DAOs in this package use.
 */
package com.calnetor.education.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnetor.education.model.GroupModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群操作类，以 group_num 为主键
 */
public class GroupDao {
	public static final String TABLE_NAME = "chatgroups";
	/**
	 * getGroupList reads cursor positions 0 to 9 in exactly this column order, so the two must
	 * change together.
	 */
	static final String[] COLUMNS = { "id", "group_num", "group_name", "group_avatar", "group_total", "introduction", "isadmin", "nickname", "group_code", "g_recommendation" };
	/**
	 * Making group_num the primary key is what lets replace overwrite an existing group instead of
	 * adding a second row.
	 */
	static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ " (id TEXT, group_num TEXT PRIMARY KEY, group_name TEXT, group_avatar TEXT, group_total TEXT,"
			+ " introduction TEXT, isadmin TEXT, nickname TEXT, group_code TEXT, g_recommendation TEXT);";

	private DbOpenHelper dbHelper;

	public GroupDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存群list，替换原有的全部群
	 */
	public void saveGroupList(List<GroupModel> groupList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deleting first drops every group missing from the new list. If the list names the same
		// group_num twice, the later entry wins. An empty list leaves the table empty.
		if (db.isOpen()) {
			db.delete(TABLE_NAME, null, null);
			for (GroupModel group : groupList) {
				db.replace(TABLE_NAME, null, values(group));
			}
		}
	}

	/**
	 * 保存一个群
	 */
	public void saveGroup(GroupModel group) {
		dbHelper.getWritableDatabase().replace(TABLE_NAME, null, values(group));
	}

	/**
	 * 删除一个群
	 */
	public void deleteGroup(String group_num) {
		dbHelper.getWritableDatabase().delete(TABLE_NAME, "group_num = ?", new String[] { group_num });
	}

	/**
	 * All ten columns are always written, so a getter that returns null stores NULL rather than
	 * keeping the old value.
	 */
	private ContentValues values(GroupModel group) {
		ContentValues values = new ContentValues();
		values.put("id", group.getId());
		values.put("group_num", group.getGroup_num());
		values.put("group_name", group.getGroup_name());
		values.put("group_avatar", group.getGroup_avatar());
		values.put("group_total", group.getGroup_total());
		values.put("introduction", group.getIntroduction());
		values.put("isadmin", group.getIsadmin());
		values.put("nickname", group.getNickname());
		values.put("group_code", group.getGroup_code());
		values.put("g_recommendation", group.getG_recommendation());
		return values;
	}

	/**
	 * 获取群，以 group_num 为 key
	 */
	public Map<String, GroupModel> getGroupList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, GroupModel> groups = new HashMap<String, GroupModel>();
		if (db.isOpen()) {
			Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
			// Rows come back in no defined order. The map key is group_num, which the primary key
			// keeps unique, so no group replaces another in the map.
			while (c.moveToNext()) {
				GroupModel group = new GroupModel();
				group.setId(c.getString(0));
				group.setGroup_num(c.getString(1));
				group.setGroup_name(c.getString(2));
				group.setGroup_avatar(c.getString(3));
				group.setGroup_total(c.getString(4));
				group.setIntroduction(c.getString(5));
				group.setIsadmin(c.getString(6));
				group.setNickname(c.getString(7));
				group.setGroup_code(c.getString(8));
				group.setG_recommendation(c.getString(9));
				groups.put(group.getGroup_num(), group);
			}
			c.close();
		}
		return groups;
	}
}
