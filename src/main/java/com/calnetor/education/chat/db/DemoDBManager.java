/*
 * Keeps the muted groups and muted user ids as two "$"-joined text columns of the pref table,
 * reached through the application's shared DbOpenHelper. Each getter splits its column back into a
 * list and each setter joins a list into one string, so both lists round-trip through the same
 * row.
 */
package com.calnetor.education.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnetor.education.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 免打扰的群和用户，存放在 pref 表的一行里，以 "$" 分隔
 */
public class DemoDBManager {
	private static final DemoDBManager instance = new DemoDBManager();

	public static DemoDBManager getInstance() {
		return instance;
	}

	public List<String> getDisabledGroups() {
		return getList(TreeHoleContactDao.COLUMN_NAME_DISABLED_GROUPS);
	}

	public void setDisabledGroups(List<String> groups) {
		setList(TreeHoleContactDao.COLUMN_NAME_DISABLED_GROUPS, groups);
	}

	public List<String> getDisabledIds() {
		return getList(TreeHoleContactDao.COLUMN_NAME_DISABLED_IDS);
	}

	public void setDisabledIds(List<String> ids) {
		setList(TreeHoleContactDao.COLUMN_NAME_DISABLED_IDS, ids);
	}

	private SQLiteDatabase db() {
		return DbOpenHelper.getInstance(MyApp.getInstance()).getWritableDatabase();
	}

	/**
	 * Reads only the first row of the pref table. A missing row, a null value or an empty string
	 * all give an empty list, and "a$b" gives [a, b]. The "$" is escaped because split takes a
	 * regex, where "$" is an anchor.
	 */
	private List<String> getList(String column) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = db().query(TreeHoleContactDao.PREF_TABLE_NAME, new String[] { column }, null, null, null, null, null);
		if (cursor.moveToFirst() && cursor.getString(0) != null && cursor.getString(0).length() > 0) {
			list.addAll(Arrays.asList(cursor.getString(0).split("\\$")));
		}
		cursor.close();
		return list;
	}

	/**
	 * Joins items with "$" between them, so [a, b] becomes "a$b" and an empty list becomes an
	 * empty string. Items must not contain "$", or getList will return them as several entries.
	 */
	private void setList(String column, List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String item : list) {
			sb.append(sb.length() > 0 ? "$" : "").append(item);
		}
		ContentValues values = new ContentValues();
		values.put(column, sb.toString());
		SQLiteDatabase db = db();
		// The update has no where clause, so it rewrites this column in every existing row. A row
		// is inserted only when the update touched none.
		if (db.update(TreeHoleContactDao.PREF_TABLE_NAME, values, null, null) == 0) {
			db.insert(TreeHoleContactDao.PREF_TABLE_NAME, null, values);
		}
	}
}
