/*
 * The base class for the table DAOs. Each subclass names one table and its create statement, and
 * all helpers for the same database file share one SQLiteOpenHelper held in a static map. insert,
 * update and delete notify a content URI for the table after they change rows. addDbEventListener
 * turns notifications on that URI into onDatabaseChange calls on the registered listeners. query
 * logs SQL errors and returns null, and the map-based readers are built on it.
 */
package com.pingan.core.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一张表的数据访问基类。同名数据库共用一个连接；表在第一次使用时创建。
 * 写操作后通过 ContentResolver 发出变更通知，注册的监听器（包括其它进程里的）收到 onDatabaseChange。
 */
public abstract class BaseDbHelper {
	private static final String TAG = BaseDbHelper.class.getSimpleName();

	/**
	 * 数据变更监听
	 */
	public interface OnDbEventListener {
		void onDatabaseChange(BaseDbHelper dbMan, String tableName);
	}

	/**
	 * Keyed by database name and guarded by its own lock. The version given by the first helper
	 * for a name is the one used; later versions are ignored.
	 */
	private static final HashMap<String, SQLiteOpenHelper> sHelpers = new HashMap<String, SQLiteOpenHelper>();

	private final Context mContext;
	private final SQLiteOpenHelper mHelper;
	private final String mTableName;
	private final Uri mNotifyUri;
	private final CopyOnWriteArrayList<OnDbEventListener> mListeners = new CopyOnWriteArrayList<OnDbEventListener>();
	private ContentObserver mObserver;

	/**
	 * @param createSql 建表语句（CREATE TABLE IF NOT EXISTS ...）
	 */
	protected BaseDbHelper(Context context, String dbName, int version, String tableName, String createSql) {
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		mTableName = tableName;
		mNotifyUri = Uri.parse("content://" + mContext.getPackageName() + ".imdb/" + dbName + "/" + tableName);
		synchronized (sHelpers) {
			SQLiteOpenHelper helper = sHelpers.get(dbName);
			if (helper == null) {
				// onCreate and onUpgrade do nothing, because tables come from each subclass's
				// createSql and a version change alters no schema.
				helper = new SQLiteOpenHelper(mContext, dbName, null, version) {
					@Override
					public void onCreate(SQLiteDatabase db) {
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
				sHelpers.put(dbName, helper);
			}
			mHelper = helper;
		}
		// Runs in the constructor, so building a DAO opens the database and creates its table.
		// createSql must therefore accept a table that already exists.
		getDatabase().execSQL(createSql);
	}

	public String getTableName() {
		return mTableName;
	}

	protected SQLiteDatabase getDatabase() {
		return mHelper.getWritableDatabase();
	}

	public long insert(HashMap<String, Object> values) {
		long row = getDatabase().insert(mTableName, null, toContentValues(values));
		if (row > 0) {
			notifyDBChange();
		}
		return row;
	}

	/**
	 * 按 whereKeys 列出的列（值取自 values）匹配行并更新。
	 */
	public int update(HashMap<String, Object> values, String[] whereKeys) {
		StringBuilder where = new StringBuilder();
		// The where values come from the same map that is written, so each whereKey should be a
		// key of values; a missing key is matched against the text "null". For example,
		// {config_user, config_key} gives "config_user=? AND config_key=?" with those two values
		// as text.
		String[] args = new String[whereKeys.length];
		for (int i = 0; i < whereKeys.length; i++) {
			if (i > 0) {
				where.append(" AND ");
			}
			where.append(whereKeys[i]).append("=?");
			args[i] = String.valueOf(values.get(whereKeys[i]));
		}
		// All of values is written, including the where columns, which are set to the values they
		// were matched on.
		int count = getDatabase().update(mTableName, toContentValues(values), where.toString(), args);
		if (count > 0) {
			notifyDBChange();
		}
		return count;
	}

	public int delete(String where, String[] args) {
		int count = getDatabase().delete(mTableName, where, args);
		if (count > 0) {
			notifyDBChange();
		}
		return count;
	}

	public Cursor query(String sql, String[] args) {
		try {
			// Errors return null instead of throwing, so callers must check for null.
			return getDatabase().rawQuery(sql, args);
		} catch (Exception e) {
			PALog.e(TAG, "query " + mTableName + " 出错：" + e.toString());
			return null;
		}
	}

	public ArrayList<HashMap<String, Object>> queryToHashMap() {
		return queryToHashMap(null, null);
	}

	/**
	 * 每行一个 列名 -> 值 的 Map；查询失败返回 null。
	 */
	public ArrayList<HashMap<String, Object>> queryToHashMap(String where, String[] args) {
		// where is added to the SQL as it stands; the values belong in args.
		String sql = "select * from " + mTableName + (where == null ? "" : " where " + where);
		Cursor cursor = query(sql, args);
		if (cursor == null) {
			return null;
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			while (cursor.moveToNext()) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Integers become Long, NULL stays null, and all other types are read through
					// getString.
					switch (cursor.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER:
						row.put(cursor.getColumnName(i), cursor.getLong(i));
						break;
					case Cursor.FIELD_TYPE_NULL:
						row.put(cursor.getColumnName(i), null);
						break;
					default:
						row.put(cursor.getColumnName(i), cursor.getString(i));
						break;
					}
				}
				list.add(row);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public synchronized void addDbEventListener(OnDbEventListener listener) {
		// null and duplicates are ignored. The first listener added registers the helper's single
		// ContentObserver.
		if (listener == null || mListeners.contains(listener)) {
			return;
		}
		mListeners.add(listener);
		if (mObserver == null) {
			// With a null Handler, onChange runs on the thread that delivers the notification, not
			// on the main thread.
			mObserver = new ContentObserver(null) {
				@Override
				public void onChange(boolean selfChange) {
					for (OnDbEventListener l : mListeners) {
						l.onDatabaseChange(BaseDbHelper.this, mTableName);
					}
				}
			};
			// notifyForDescendants is false, so only this table's exact URI is observed.
			mContext.getContentResolver().registerContentObserver(mNotifyUri, false, mObserver);
		}
	}

	/** 去掉监听；最后一个监听去掉后不再观察本表 */
	public synchronized void removeDbEventListener(OnDbEventListener listener) {
		mListeners.remove(listener);
		if (mListeners.isEmpty() && mObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
	}

	/**
	 * 通知本表数据已变更。
	 */
	public void notifyDBChange() {
		// Checks no row count itself; insert, update and delete call it only when rows changed.
		mContext.getContentResolver().notifyChange(mNotifyUri, null);
	}

	private static ContentValues toContentValues(Map<String, Object> values) {
		ContentValues cv = new ContentValues();
		// Integer and Long keep their type; any other non-null value, such as a Boolean, is stored
		// as its text.
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			if (v == null) {
				cv.putNull(e.getKey());
			} else if (v instanceof Integer) {
				cv.put(e.getKey(), (Integer) v);
			} else if (v instanceof Long) {
				cv.put(e.getKey(), (Long) v);
			} else {
				cv.put(e.getKey(), String.valueOf(v));
			}
		}
		return cv;
	}
}
