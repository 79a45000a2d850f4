/*
 * Keeps the current login user and the connection state in one row of t_conversation, fixed at
 * row_id 1. Both setters go through save, which updates or inserts that row with one column. Both
 * getters go through read, which returns the column as a Long or a String.
 */
package com.pingan.core.im.client.db;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import com.pingan.core.im.db.BaseDbHelper;

/**
 * 当前登陆用户与连接状态（单行表）。
 */
public class IMClientConversationDao extends BaseDbHelper {
	public static final String TABLE_NAME = "t_conversation";
	public static final String LOGIN_USER = "login_user";
	public static final String CONNECT_STATE = "connect_state";
	private static final String ROW_ID = "row_id";

	public IMClientConversationDao(Context context) {
		super(context, IMClientDBController.DATABASE_NAME, IMClientDBController.DATABASE_VERSION, TABLE_NAME,
				"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ROW_ID + " INTEGER PRIMARY KEY, " + LOGIN_USER + " TEXT, "
						+ CONNECT_STATE + " INTEGER)");
	}

	private synchronized boolean save(String column, Object value) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put(ROW_ID, 1);
		values.put(column, value);
		// Only the given column is written, so saving the user leaves the connection state
		// untouched, and the reverse.
		if (update(values, new String[] { ROW_ID }) > 0) {
			return true;
		}
		return insert(values) > 0;
	}

	public boolean updateCurrentUser(String username) {
		return save(LOGIN_USER, username);
	}

	public String getCurrentUser() {
		return (String) read(LOGIN_USER);
	}

	public boolean updateConnectState(int state) {
		return save(CONNECT_STATE, state);
	}

	public int getConnectState() {
		Object v = read(CONNECT_STATE);
		// Reads 0 when the row or the value is missing, or when the value isn't a number.
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	private Object read(String column) {
		Cursor cursor = query("select " + column + " from " + TABLE_NAME + " where " + ROW_ID + "=1", null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst() || cursor.isNull(0)) {
				return null;
			}
			// Integer columns come back as Long; anything else comes back as String.
			return cursor.getType(0) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(0) : cursor.getString(0);
		} finally {
			cursor.close();
		}
	}
}
