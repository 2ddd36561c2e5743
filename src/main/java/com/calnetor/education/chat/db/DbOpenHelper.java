/*
 * Owns the SQLite file edu.db, shared by all chat DAOs. onCreate builds every table once, on first
 * open, taking table and column names from the DAO constants so the DAOs and the schema agree. The
 * stranger and tree-hole contact tables share one column layout from userTableCreate. getInstance
 * lazily creates a single helper, and closeDB closes it and clears the reference so the next
 * getInstance makes a fresh one.
 */
package com.calnetor.education.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：好友、黑名单、群、陌生人、树洞联系人，以及免打扰设置
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * onUpgrade is empty, so raising this version leaves existing tables unchanged.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;

	/**
	 * id is the primary key, which is what lets ContactDao.replace overwrite a friend by id.
	 */
	private static final String CONTACT_TABLE_CREATE = "CREATE TABLE " + ContactDao.TABLE_NAME + " ("
			+ ContactDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, " + ContactDao.COLUMN_NAME_HEADER + " TEXT, "
			+ ContactDao.COLUMN_NAME_AVATAR + " TEXT, " + ContactDao.COLUMN_NAME_REMARK + " TEXT, "
			+ ContactDao.COLUMN_NAME_HX_ID + " TEXT);";

	private static final String BLACK_TABLE_CREATE = "CREATE TABLE " + BlackDao.TABLE_NAME + " ("
			+ BlackDao.COLUMN_NAME_UID + " TEXT PRIMARY KEY, " + BlackDao.COLUMN_NAME_NICK + " TEXT, "
			+ BlackDao.COLUMN_NAME_AVATAR + " TEXT, " + BlackDao.COLUMN_NAME_HEADER + " TEXT, "
			+ BlackDao.COLUMN_NAME_HX_ID + " TEXT);";

	/** 陌生人与树洞联系人的表有相同的列 */
	private static String userTableCreate(String table) {
		// Column names come from TreeHoleContactDao, so both tables match that DAO's layout.
		return "CREATE TABLE " + table + " (" + TreeHoleContactDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ TreeHoleContactDao.COLUMN_NAME_HX_ID + " TEXT, " + TreeHoleContactDao.COLUMN_NAME_NICK + " TEXT, "
				+ TreeHoleContactDao.COLUMN_NAME_AVATAR + " TEXT);";
	}

	/**
	 * No primary key; the table just holds the two do-not-disturb text columns.
	 */
	private static final String PREF_TABLE_CREATE = "CREATE TABLE " + TreeHoleContactDao.PREF_TABLE_NAME + " ("
			+ TreeHoleContactDao.COLUMN_NAME_DISABLED_GROUPS + " TEXT, " + TreeHoleContactDao.COLUMN_NAME_DISABLED_IDS + " TEXT);";

	private DbOpenHelper(Context context) {
		super(context, "edu.db", null, DATABASE_VERSION);
	}

	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Uses the application context, so the long-lived singleton never holds on to an
			// Activity.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when edu.db does not yet exist, so a table added here later is not created in
		// an existing database.
		db.execSQL(CONTACT_TABLE_CREATE);
		db.execSQL(BLACK_TABLE_CREATE);
		db.execSQL(GroupDao.TABLE_CREATE);
		db.execSQL(userTableCreate(StrangerDao.TABLE_NAME));
		db.execSQL(userTableCreate(TreeHoleContactDao.TABLE_NAME));
		db.execSQL(PREF_TABLE_CREATE);
		db.execSQL(InviteMessgeDao.TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 关闭数据库，下次 getInstance 重新打开（换账号时使用） */
	public void closeDB() {
		if (instance != null) {
			// DAOs built before this call keep their reference to the old helper; DAOs built
			// afterwards get the new one.
			instance.close();
			instance = null;
		}
	}
}
