/*
 * Stores key/value settings per user in t_config of the shared client database, always under the
 * user that IMClientConversationDao holds as current. updateConfig writes by update-or-insert, and
 * getConfig reads one value for an explicit user and key.
 */
package com.pingan.core.im.client.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pingan.core.im.db.BaseDbHelper;
import com.pingan.core.im.log.PALog;

import java.util.HashMap;

/**
 * 按用户保存的登陆数据（accesstoken、loginsession、encryptkey 等键值）。
 */
public class IMClientConfigDao extends BaseDbHelper {
	private static final String TAG = IMClientConfigDao.class.getSimpleName();
	public static final String TABLE_NAME = "t_config";
	public static final String CONFIG_USER = "config_user";
	public static final String CONFIG_KEY = "config_key";
	public static final String CONFIG_VALUE = "config_value";

	private final IMClientConversationDao mConversationDao;

	public IMClientConfigDao(Context context, IMClientConversationDao conversationDao) {
		super(context, IMClientDBController.DATABASE_NAME, IMClientDBController.DATABASE_VERSION, TABLE_NAME,
				"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CONFIG_USER + " TEXT, "
						+ CONFIG_KEY + " TEXT, " + CONFIG_VALUE + " TEXT)");
		mConversationDao = conversationDao;
	}

	/**
	 * 写当前登陆用户的一项配置；没有当前用户时不写，返回 false。
	 */
	public synchronized boolean updateConfig(String key, String value) {
		// The user is read from the conversation table on each call, so login code must save the
		// user before writing that user's settings.
		String user = mConversationDao.getCurrentUser();
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(user)) {
			PALog.w(TAG, "updateConfig  没有当前用户或key为空：" + key);
			return false;
		}
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put(CONFIG_USER, user);
		values.put(CONFIG_KEY, key);
		values.put(CONFIG_VALUE, value);
		// Tries an update first, matching on user and key, and inserts only when no row matched.
		// For example, a second write of accesstoken for the same user updates its row instead of
		// adding another.
		if (update(values, new String[] { CONFIG_USER, CONFIG_KEY }) > 0) {
			return true;
		}
		return insert(values) > 0;
	}

	public String getConfig(String user, String key) {
		Cursor cursor = query("select " + CONFIG_VALUE + " from " + TABLE_NAME + " where " + CONFIG_USER + "=? and " + CONFIG_KEY + "=?",
				new String[] { user, key });
		if (cursor == null) {
			return null;
		}
		try {
			// Null when no row matches the user and key.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
