/*
 * Local SQLite store with a key-value table for settings and a function record table looked up by
 * function id, group and type. A single helper built on the application context opens the database
 * on demand. Reads use the readable database and writes the writable one. putValue can join a
 * caller's transaction when it is given the database from getDatabase.
 */
package com.wellebex.winner.pazq.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：键值设置（记住的账号、站点等）及功能菜单记录.
 */
public class DbUtils extends SQLiteOpenHelper {

	private static final String DB_NAME = "winner.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_KV = "kv";
	private static final String TABLE_FUNCTION = "function_record";

	private static DbUtils instance;

	private DbUtils(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DbUtils getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the singleton from retaining an activity or
			// another short-lived context.
			instance = new DbUtils(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_KV + " (k TEXT PRIMARY KEY, v TEXT)");
		// No key is declared on the function table, so keeping id, group and type unique depends
		// on callers choosing between insertRecord and updateRecord.
		db.execSQL("CREATE TABLE " + TABLE_FUNCTION
				+ " (f_id TEXT, f_group INTEGER, name TEXT, type TEXT, market TEXT, enable TEXT)");
	}

	/**
	 * While DB_VERSION stays 1 this is never called; raising the version would run it and leave
	 * the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 可写数据库，用于把几次写入放进一个事务.
	 */
	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	/**
	 * 保存键值.
	 *
	 * @param db 事务中的数据库；null时用本库
	 */
	public void putValue(String key, String value, SQLiteDatabase db) {
		// Passing the transaction's database makes this write part of that transaction; with null
		// it is committed on its own.
		SQLiteDatabase d = db != null ? db : getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("k", key);
		cv.put("v", value);
		// CONFLICT_REPLACE on the primary key k makes this an upsert: writing an existing key
		// replaces its value.
		d.insertWithOnConflict(TABLE_KV, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 读取键值，没有时为null.
	 */
	public String getValue(String key) {
		Cursor c = getReadableDatabase().query(TABLE_KV, new String[]{"v"}, "k=?", new String[]{key},
				null, null, null);
		try {
			// k is the primary key, so at most one row matches. A stored null value also comes
			// back as null, the same as a missing key.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void remove(String key) {
		getWritableDatabase().delete(TABLE_KV, "k=?", new String[]{key});
	}

	/**
	 * 查找功能记录，没有时为null；有时返回 {名称, 市场, 是否启用}.
	 */
	public String[] findRecord(String fId, int group, String type) {
		Cursor c = getReadableDatabase().query(TABLE_FUNCTION, new String[]{"name", "market", "enable"},
				"f_id=? AND f_group=? AND type=?", new String[]{fId, String.valueOf(group), type}, null, null, null);
		try {
			// Only the first matching row is returned, with its columns in the order name, market,
			// enable.
			return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : null;
		} finally {
			c.close();
		}
	}

	public void insertRecord(String fId, int group, String name, String type, String market, String enable) {
		ContentValues cv = new ContentValues();
		cv.put("f_id", fId);
		cv.put("f_group", group);
		cv.put("name", name);
		cv.put("type", type);
		cv.put("market", market);
		cv.put("enable", enable);
		getWritableDatabase().insert(TABLE_FUNCTION, null, cv);
	}

	public void updateRecord(String fId, int group, String name, String type, String market, String enable) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("market", market);
		cv.put("enable", enable);
		// Every row matching id, group and type is changed. When none match, nothing is written
		// and no row is inserted.
		getWritableDatabase().update(TABLE_FUNCTION, cv, "f_id=? AND f_group=? AND type=?",
				new String[]{fId, String.valueOf(group), type});
	}

	/**
	 * 清空本库的全部记录（重置时用）.
	 */
	public void clearDatabase() {
		SQLiteDatabase db = getWritableDatabase();
		// Both tables are emptied but kept, so the schema stays in place for later writes.
		db.delete(TABLE_KV, null, null);
		db.delete(TABLE_FUNCTION, null, null);
	}
}
