package com.pingan.core.happy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * One table of a database that several table classes share. Each table class names its table in
 * TABLE_NAME, FIELD_NAMES and FIELD_TYPES; the first helper to open the database creates them all.
 * Values are stored encrypted (DbParamsConverter), and the arguments of where clauses are
 * encrypted the same way, so they match what was stored.
 */
public class BaseDbHelper extends SQLiteOpenHelper {
	private final Set<Class<?>> tableClasses;
	protected final String tableName;
	protected final Handler handler;

	public BaseDbHelper(Context context, String dbName, int version, Set<Class<?>> tableClasses,
			String tableName, String[] fieldNames, String[] fieldTypes, Handler handler) {
		super(context, dbName, null, version);
		this.tableClasses = tableClasses;
		this.tableName = tableName;
		this.handler = handler;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> c : tableClasses) {
			try {
				String name = (String) c.getField("TABLE_NAME").get(null);
				String[] fields = (String[]) c.getField("FIELD_NAMES").get(null);
				String[] types = (String[]) c.getField("FIELD_TYPES").get(null);
				StringBuilder sql = new StringBuilder("create table if not exists ").append(name)
						.append(" (_id integer primary key autoincrement");
				for (int i = 0; i < fields.length; i++) {
					sql.append(", ").append(fields[i]).append(' ').append(types[i]);
				}
				db.execSQL(sql.append(')').toString());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(c + " names no table", e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> c : tableClasses) {
			try {
				db.execSQL("drop table if exists " + c.getField("TABLE_NAME").get(null));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		onCreate(db);
	}

	private static ContentValues values(HashMap<String, Object> data) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Object> e : data.entrySet()) {
			values.put(e.getKey(), DbParamsConverter.enCryptParam(e.getValue()));
		}
		return values;
	}

	/** The new row's id, -1 when it failed. */
	protected long insert(HashMap<String, Object> data) {
		return getWritableDatabase().insert(tableName, null, values(data));
	}

	/** Updates the rows whose keyFields equal the data's values for them; the count of rows changed. */
	protected int update(HashMap<String, Object> data, String[] keyFields) {
		StringBuilder where = new StringBuilder();
		String[] args = new String[keyFields.length];
		for (int i = 0; i < keyFields.length; i++) {
			where.append(i == 0 ? "" : " and ").append(keyFields[i]).append(" = ?");
			args[i] = DbParamsConverter.enCryptParam(data.get(keyFields[i]));
		}
		return getWritableDatabase().update(tableName, values(data), where.toString(), args);
	}

	protected Cursor query(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, DbParamsConverter.enCryptParam(args));
	}

	/** Deletes every row of this table. */
	public boolean clear() {
		try {
			getWritableDatabase().delete(tableName, null, null);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
