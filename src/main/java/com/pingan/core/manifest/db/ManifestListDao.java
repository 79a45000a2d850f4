/*
 * Stores and removes (appid, path) rows in the manifest_list table through one reference-counted
 * SQLite connection. save and deleteByAppId each hold a static lock, open the connection through
 * getDatabase, run their work in a transaction, and release it in finally with closeDatabase, so
 * the connection closes only when no caller holds it.
 */
package com.pingan.core.manifest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ManifestListDao extends BaseDBHelper {
	
	private SQLiteDatabase mDatabase;
	/**
	 * Static, so the lock is shared by every instance, while the counter and connection belong to
	 * each instance.
	 */
	private static final Object mBLockObj = new Object();
	
	private AtomicInteger mOpenCounter = new AtomicInteger();

	public ManifestListDao(Context context) {
		super(context);
	}
	
	/*db columns*/
	static final String[] columns = new String[] {
		"_id",
		"appid",
		"path"
	};
	
	/*save data*/
	public boolean save(List<HashMap<String, String>> data){
		boolean result = true;
		synchronized (mBLockObj) {
			final SQLiteDatabase database = getDatabase();
			try {
				database.beginTransaction();
				ContentValues values = null;
				for (HashMap<String, String> map : data) {
					values = new ContentValues();
					values.put("appid", map.get("appid"));
					values.put("path", map.get("path"));
					database.insert("manifest_list", null, values);
				}
				// If any insert throws, this is skipped, endTransaction rolls back every row of
				// the batch, and false is returned.
				database.setTransactionSuccessful();
			} catch (final Exception e) {
				result = false;
			} finally {
				database.endTransaction();
				closeDatabase();
			}
		}
		return result;
	}
	
	/*delete data by appid*/
	public boolean deleteByAppId(String appid) {
		boolean result = true;
		synchronized (mBLockObj) {
			final SQLiteDatabase database = getDatabase();
			try {
				database.beginTransaction();

				// A null appid becomes the text "null" here and matches only rows storing that
				// text.
				final int updateCount = database.delete("manifest_list",
						"appid=?", new String[] { String.valueOf(appid) });
				database.setTransactionSuccessful();
				// False means no row matched; exceptions are not caught, but finally still ends
				// the transaction and releases the connection.
				result = updateCount != 0;

			} finally {
				database.endTransaction();
				closeDatabase();
			}
		}
		return result;
	}
	
	/** Convert data from cursor */
	private static HashMap<String, String> getDataFromCursor(final Cursor c) {
		final int idIndex = c.getColumnIndexOrThrow("_id");
		final int appidIndex = c.getColumnIndexOrThrow("appid");
		final int pathIndex = c.getColumnIndexOrThrow("path");
				
		final int id = c.getInt(idIndex);
		final String appid = c.getString(appidIndex);
		final String path = c.getString(pathIndex);
		
		final HashMap<String, String> map = new HashMap<String, String>();
		// The integer id is returned as text, so 7 becomes "7".
		map.put("_id", "" + id);
		map.put("appid", appid);
		map.put("path", path);
		
		return map;
	}
	
	// Reference-counted open: only the first caller opens the database
	private SQLiteDatabase getDatabase() {
		synchronized (mBLockObj) {
			// Example: two overlapping holders raise the counter to 1 then 2, and only the first
			// opens; closing takes it to 1, then to 0, which closes.
			if (mOpenCounter.incrementAndGet() == 1) {
				mDatabase = getWritableDatabase();
			}
		}
		return mDatabase;
	}
	
	// Reference-counted close: only the last caller closes the database
	public void closeDatabase() {
		synchronized (mBLockObj) {
			if (mOpenCounter.decrementAndGet() == 0) {
				mDatabase.close();
			}
		}
	}

}
