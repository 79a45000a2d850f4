/*
 * Creates the module's SQLite database with four tables whose rows keep their data as text
 * columns. onUpgrade drops every table in TABLES and recreates them, so all stored rows are lost
 * when AnydoorConstants.ANYDOOR_DB_VERSION rises; a lower version is left to SQLiteOpenHelper's
 * default downgrade handling.
 */
package com.pingan.anydoor.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pingan.anydoor.common.utils.AnydoorConstants;

/**
 * 模块的数据库 anydoor.db：通用配置、插件列表、应用列表和消息中心的消息。
 * 版本变化时重建全部表（内容都可以从服务重新取得）。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "anydoor.db";

    public static final String T_INITIAL_CONFIG = "t_initial_config";
    public static final String T_PLUGIN = "t_plugin";
    public static final String T_APP = "t_app";
    public static final String T_MSG = "t_msg_center";

    private static final String[] TABLES = {T_INITIAL_CONFIG, T_PLUGIN, T_APP, T_MSG};

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, AnydoorConstants.ANYDOOR_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_INITIAL_CONFIG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, initialConfigInfo TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_PLUGIN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, appId TEXT, dataVersion TEXT, pluginInfo TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_APP + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, appId TEXT, appInfo TEXT)");
        // Message rows are unique by mamcId and pullMessageId together; inserting an existing pair
        // replaces the old row instead of failing. As SQLite treats NULLs as distinct here, rows
        // with a null in either column never replace one another.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mamcId TEXT, pullMessageId TEXT, appId TEXT, userId TEXT, userType TEXT, msgTitle TEXT,"
                + " msgContent TEXT, businessType TEXT, businessTypeTxt TEXT, msgType TEXT, imgUrl TEXT, tag TEXT,"
                + " actionType TEXT, actionValue TEXT, isReaded TEXT, isDisplayed TEXT, msgTime TEXT,"
                + " pullMsgTime TEXT, ex TEXT, exParams TEXT, isProtected TEXT,"
                + " UNIQUE (mamcId, pullMessageId) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A table added to onCreate must also be listed in TABLES, or upgrades keep its old
        // layout.
        for (String t : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + t);
        }
        onCreate(db);
    }
}
