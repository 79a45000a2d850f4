package com.pingan.core.manifest.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The offline-cache database: "manifest" holds one row per file of a web app's manifest (its url,
 * local path, version and download state), "manifest_list" the manifest paths of each app.
 */
public class BaseDBHelper extends SQLiteOpenHelper {
	protected static final String TAG = "ManifestDB";
	private static final String DATABASE_NAME = "pa_manifest.db";
	private static final int DATABASE_VERSION = 1;

	public BaseDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists manifest (_id integer primary key autoincrement, appid text, url text,"
				+ " path text, isFolder text, lastModified text, state text, version text, action text, isFocuse text)");
		db.execSQL("create table if not exists manifest_list (_id integer primary key autoincrement, appid text, path text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists manifest");
		db.execSQL("drop table if exists manifest_list");
		onCreate(db);
	}
}
