/*
 * Keeps string settings as key-value rows in the config table of the shared finance database.
 * updateConfig first asks hasConfigKey whether a row for the key exists, then inserts a new row or
 * updates the existing one, all under the instance lock. getConfig reads the value of the first
 * row that matches the key and decrypts it through DbParamsConverter before returning it.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;

import java.util.HashMap;

public class FinanceConfigDao extends FinanceDB {
    private final static String TAG = FinanceConfigDao.class.getSimpleName();

    public static final String TABLE_NAME = "config";

    /**
     * FIELD_NAMES and FIELD_TYPES are paired by position, so both arrays must keep the same length
     * and order.
     */
    public static final String[] FIELD_NAMES = new String[]{ConfigColumns.CONFIG_KEY,
            ConfigColumns.CONFIG_VALUE};

    public static final String[] FIELD_TYPES = new String[]{
            "TEXT",
            "TEXT"};

    public static final class ConfigColumns implements BaseColumns {

        public static final String CONFIG_KEY = "config_key";
        public static final String CONFIG_VALUE = "config_value";
    }

    public static class ConfigKey {
        /** app的版本号 */
        public static final String APP_VERSION = "app_version";
        /** 是否第一次启动 */
        public static final String FIRST_LAUNCH = "first_launch";

        public static final String LAST_MID = "last_mid";

        public static final String TESTPATH_SETTING = "testpath_setting";
    }

    public FinanceConfigDao(Context context, Handler handlerThread) {
        super(context, TABLE_NAME, FIELD_NAMES, FIELD_TYPES, handlerThread);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Synchronized so the existence check and the insert or update that follows run as one step
     * per instance; without it, two callers could both see the key missing and both insert a row.
     */
    public synchronized boolean updateConfig(String configKey, String configValue) {
        if(TextUtils.isEmpty(configKey)) {
            PALog.w(TAG, "updateConfig key is null");
            return false;
        }
        // 插入或更新数据
        int result = 0;
        HashMap<String, Object> value = new HashMap<String, Object>();
        value.put(ConfigColumns.CONFIG_KEY, configKey);
        value.put(ConfigColumns.CONFIG_VALUE, configValue);
        boolean contains = hasConfigKey(configKey);
        if (!contains) {
            // The long result of insert is narrowed to int so it can share the success test below.
            result = (int) insert(value);
        } else {
            result = update(value, new String[] { ConfigColumns.CONFIG_KEY });
        }

        // Either a positive insert result or a positive updated-row count is reported as true.
        if (result > 0) {
            return true;
        }
        return false;
    }

    private boolean hasConfigKey(String key) {
        String sql = "select 1 from " + TABLE_NAME + " where " + ConfigColumns.CONFIG_KEY + " =? ";
        boolean contains = false;
        // A null cursor is treated the same as no matching row.
        Cursor cursor = query(sql, new String[]{ key });
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                contains = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return contains;
    }

    public String getConfig(String key) {
        String sql = "select " + ConfigColumns.CONFIG_VALUE + " from " + TABLE_NAME + " where "
                + ConfigColumns.CONFIG_KEY + " =? ";
        String value = null;
        Cursor cursor = query(sql, new String[]{ key });
        if (cursor == null) {
            return null;
        }
        // On an empty cursor isAfterLast is true, so a missing key leaves value null; when several
        // rows match, only the first is read.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            value = cursor.getString(cursor.getColumnIndexOrThrow(ConfigColumns.CONFIG_VALUE));
            value = DbParamsConverter.deCryptParam(value);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }
}
