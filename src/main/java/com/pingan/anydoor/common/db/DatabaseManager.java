/*
 * Single entry point to the module database. openDatabase and closeDatabase keep a count: the
 * connection is opened on the first open and closed when the count returns to zero. Each operation
 * opens and closes around its own work, so a caller holding an outer open keeps one connection
 * across several operations. Until init runs every operation returns null or 0, and all methods
 * lock the single instance.
 */
package com.pingan.anydoor.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garnonia.hyperion.core.hfdatabase.HFDBResultSet;
import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.List;

/**
 * 模块数据库的访问入口。openDatabase / closeDatabase 成对调用（计数，最后一次关闭时关库）；
 * 各操作在库未打开时自行打开。insert 的 mode 为 1 时先清空表（整表替换），为 0 时追加。
 */
public class DatabaseManager {

    private static final String TAG = "DatabaseManager";
    public static final int MODE_APPEND = 0;
    public static final int MODE_REPLACE_ALL = 1;

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private Context appContext;
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /** 以应用的上下文打开模块数据库；换了上下文（新的应用实例）时改用新的 */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // A different application context replaces the helper; the old connection is closed and
        // the count reset, so earlier unmatched opens are forgotten.
        if (helper == null || appContext != app) {
            if (database != null) {
                database.close();
                database = null;
            }
            openCount = 0;
            appContext = app;
            helper = new DatabaseHelper(app);
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (helper == null) {
            return null;
        }
        // The count rises on every call; the connection is fetched again on the first open or when
        // it was closed while the count stayed up.
        if (openCount++ == 0 || database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Closes with the count already at zero are ignored, so it never goes negative.
        if (openCount > 0 && --openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    /** 查询；出错或模块未初始化时为 null */
    public synchronized HFDBResultSet execQuery(String sql, String... args) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return null;
        }
        try {
            return new HFDBResultSet(db.rawQuery(sql, args));
        } catch (Exception e) {
            HFLogger.e(TAG, e);
            return null;
        } finally {
            closeDatabase();
        }
    }

    /** 写入多行，返回写入的行数 */
    public synchronized int insert(String table, String nullColumnHack, List<ContentValues> values, int mode) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return 0;
        }
        int count = 0;
        db.beginTransaction();
        try {
            // The delete of mode 1 runs inside the transaction, so if the inserts fail the old
            // rows are still there.
            if (mode == MODE_REPLACE_ALL) {
                db.delete(table, null, null);
            }
            for (ContentValues v : values) {
                if (db.insert(table, nullColumnHack, v) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            HFLogger.e(TAG, e);
            count = 0;
        } finally {
            db.endTransaction();
            closeDatabase();
        }
        return count;
    }

    public synchronized int update(String table, ContentValues values, String where, String... args) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return 0;
        }
        try {
            return db.update(table, values, where, args);
        } finally {
            closeDatabase();
        }
    }

    public synchronized int delete(String table, String where, String... args) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return 0;
        }
        try {
            return db.delete(table, where, args);
        } finally {
            closeDatabase();
        }
    }
}
