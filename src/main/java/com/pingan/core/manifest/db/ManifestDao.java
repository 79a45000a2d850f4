/*
 * Stores per-file manifest rows in the "manifest" table and answers lookups by version and app id
 * for files to download, files already downloaded and files to delete. Every public method takes
 * the static mBLockObj, so database work from all instances runs one call at a time. Each method
 * gets a handle from the reference-counted getDatabase, works inside a transaction and returns the
 * handle through closeDatabase. Queries select all of columns and turn each row into a string map
 * through getDataFromCursor. The lookups combine state and action: state 0 with action 0 for
 * pending downloads, state 1 with action 0 for finished ones, and state 0 with action 1 for
 * deletions.
 */
package com.pingan.core.manifest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * manifest记录处理类 
 */
public class ManifestDao extends BaseDBHelper {

    /**
     * Static, so it serializes across every ManifestDao instance, while the open counter and
     * handle below belong to each instance.
     */
    private static final Object mBLockObj = new Object();

    /**
     * Projection used by every query. getDataFromCursor looks columns up by name, so each name it
     * reads must stay in this array.
     */
    static final String[] columns = new String[] {
            "_id", "appid",
            "url", "path",
            "isFolder",
            "lastModified",
            "state",
            "version", "action",
            "isFocuse" };

    /**
     * Handle shared by nested getDatabase calls while the counter stays above zero.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Number of getDatabase calls not yet matched by a closeDatabase call.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    public ManifestDao(Context context) {
        super(context);
    }

    /**
     *  保存一条记录
     */
    public boolean save(HashMap<String, String> map) {
        synchronized (mBLockObj) {
            SQLiteDatabase mDb = getDatabase();
            mDb.beginTransaction();
            try {

                // All values, including isFocuse, are taken from the map as given; a missing key
                // is stored as null.
                ContentValues initialValues = new ContentValues();
                initialValues.put("url",
                        map.get("url"));
                initialValues.put("appid",
                        map.get("appid"));
                initialValues.put("path",
                        map.get("path"));
                initialValues.put("isFolder",
                        map.get("isFolder"));
                initialValues.put("lastModified",
                        map.get("lastModified"));
                initialValues.put("state",
                        map.get("state"));
                initialValues.put("version",
                        map.get("version"));
                initialValues.put("action",
                        map.get("action"));
                initialValues.put("isFocuse",
                        map.get("isFocuse"));
                // The row id returned by insert is not used, so true means only that no exception
                // escaped.
                mDb.insert("manifest", null,
                        initialValues);
                mDb.setTransactionSuccessful();
            } catch ( Exception e) {

                // Returning here skips setTransactionSuccessful, so endTransaction in finally
                // rolls the insert back, and the handle is still released.
                return false;
            } finally {
                mDb.endTransaction();
                
                closeDatabase();
            }

            return true;
        }
    }
    
    /**
     * Inserts many rows at once, forcing one isFocuse flag onto all of them.
     */
    public boolean save(List<HashMap<String, String>> list, boolean isFocuse) {
        synchronized (mBLockObj) {
            SQLiteDatabase mDb = getDatabase();
            try {
                mDb.beginTransaction();

                // Every row gets this flag, replacing any isFocuse entry in the maps.
                int focuse = (isFocuse == true? 1:0);
                ContentValues initialValues;
                // All rows share one transaction. An exception on any row, or a null list, returns
                // false and rolls back the whole batch. An empty list commits nothing and returns
                // true.
                for (HashMap<String, String> map : list) {
                    initialValues = new ContentValues();
                    initialValues.put("appid",
                            map.get("appid"));
                    initialValues.put("url",
                            map.get("url"));
                    initialValues.put("path",
                            map.get("path"));
                    initialValues.put("isFolder",
                            map.get("isFolder"));
                    initialValues.put("lastModified",
                            map.get("lastModified"));
                    initialValues.put("state",
                            map.get("state"));
                    initialValues.put("version",
                            map.get("version"));
                    initialValues.put("action",
                            map.get("action"));
                    initialValues.put("isFocuse",
                            focuse);
                    mDb.insert("manifest", null,
                            initialValues);
                }
                mDb.setTransactionSuccessful();
            } catch ( Exception e) {
                return false;
            } finally {
                mDb.endTransaction();
                
                closeDatabase();
            }

            return true;
        }
    }
    
    /**
     * 更新一条记录
     */
    public boolean update(HashMap<String, String> map) {
        synchronized (mBLockObj) {

            SQLiteDatabase mDb = getDatabase();
            try {
                mDb.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("appid",map.get("appid"));
                values.put("url", map.get("url"));
                values.put("path", map.get("path"));
                values.put("isFolder", map.get("isFolder"));
                values.put("lastModified", map.get("lastModified"));
                values.put("state", map.get("state"));
                values.put("version", map.get("version"));
                values.put("action", map.get("action"));

                // Rows are matched on version, path and appid, which are also written back
                // unchanged. isFocuse is not touched, and matching zero rows still returns true.
                String where = "version = ? and path = ? and appid = ?";
                String[] whereArgs = { map.get("version"), map.get("path"), map.get("appid") };

                mDb.update("manifest", values, where, whereArgs);
                mDb.setTransactionSuccessful();
            } catch (Exception e) {

                return false;

            } finally {
                mDb.endTransaction();
                
                closeDatabase();
            }

            return true;
        }
    }

    /**
     *  根据本地文件路径 ， 获取http 地址
     */
    public String getHttpUrlWithFilePath(String path, String appId) {
        synchronized (mBLockObj) {
            Cursor c = null;
            String httpUrl = null;
            SQLiteDatabase mDb = getDatabase();
            try {
                mDb.beginTransaction();
                // String.valueOf turns a null argument into the text "null", which is then matched
                // literally.
                String where = "path = ? and state = 0 and appid = ? and action = 0";
                String[] selectionArgs = { String.valueOf(path), String.valueOf(appId) };
                c = mDb.query("manifest", columns,where, selectionArgs, null, null, null);

                // This early return skips the commit, but finally still ends the transaction,
                // releases the handle and leaves nothing to close.
                if (c == null)
                    return null;

                c.moveToFirst();
                // Only the first matching row's url is returned; the result is null when none
                // match.
                if (!c.isAfterLast()) {
                    HashMap<String, String> map = getDataFromCursor(c);
                    httpUrl = map.get("url");
                }
                mDb.setTransactionSuccessful();
            }  finally {
                mDb.endTransaction();
                
                closeDatabase();
                if (c != null)
                    c.close();
            }

            return httpUrl;
        }
    }

    /**
     *  根据 url 删除相关记录
     * 
     * @param url http的地址
     */
    public boolean deleteByHttpUrl(String url) {
        synchronized (mBLockObj) {
            SQLiteDatabase mDb = getDatabase();
            try {
                mDb.beginTransaction();
                // Returns true when at least one row had this url. Exceptions are not caught and
                // reach the caller after the handle is released.
                int id = mDb.delete("manifest",
                        "url=?", new String[] { url });
                mDb.setTransactionSuccessful();
                if (id != 0)
                    return true;
            } finally {
                mDb.endTransaction();
                
                closeDatabase();
            }

            return false;
        }
    }

    /**
     *  获取需要下载的记录
     */
    public List<HashMap<String, String>> getNeedDownload(String version, String appId) {
        synchronized (mBLockObj) {
            Cursor c = null;
            SQLiteDatabase mDb = getDatabase();
            try {
                mDb.beginTransaction();
                String where = "version = ? and state = 0 and appid = ? and action = 0";
                String[] selectionArgs = { String.valueOf(version), String.valueOf(appId) };
                c = mDb.query("manifest", columns, where, selectionArgs, null, null, null);

                // null only when the query yields no cursor; no matching rows give an empty list.
                if (c == null) {
                    return null;
                }

                List<HashMap<String, String>> list = null;
                list = new ArrayList<HashMap<String, String>>();
                // Collects every row with state 0 and action 0 for this version and app id.
                // Example: two such rows plus one with state 1 give a list of two.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    HashMap<String, String> map = getDataFromCursor(c);
                    list.add(map);
                    c.moveToNext();
                }
                mDb.setTransactionSuccessful();

                return list;
            } finally {
                mDb.endTransaction();
                
                closeDatabase();
                if (c != null)
                    c.close();
            }

        }
    }
    /**
     * 已经下载完成
     */
    public List<HashMap<String, String>> getDownloadFinish(String version, String appId) {
        synchronized (mBLockObj) {
            Cursor c = null;
            SQLiteDatabase mDb = getDatabase();
            try {
                mDb.beginTransaction();

                // Same walk as getNeedDownload, but for rows with state 1.
                String where = "version = ? and state = 1 and appid = ? and action = 0";
                String[] selectionArgs = { String.valueOf(version), String.valueOf(appId) };

                c = mDb.query("manifest", columns, where, selectionArgs, null, null, null);

                if (c == null)
                    return null;

                List<HashMap<String, String>> list = null;
                list = new ArrayList<HashMap<String, String>>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    HashMap<String, String> map = getDataFromCursor(c);
                    list.add(map);
                    c.moveToNext();
                }
                mDb.setTransactionSuccessful();

                return list;
            } finally {
                mDb.endTransaction();
                
                closeDatabase();
                if (c != null)
                    c.close();
            }

        }
    }
    /**
     *   获取需要删除的文件
     */
    public List<HashMap<String, String>> getNeedDelete(String version,String appId) {
        synchronized (mBLockObj) {
            Cursor c = null;
            SQLiteDatabase mDb = getDatabase();
            try {
                mDb.beginTransaction();
                String where = "version = ? and state = 0 and appid = ? and action = 1";
                String[] selectionArgs = { String.valueOf(version), String.valueOf(appId) };
                c = mDb.query("manifest", columns,where, selectionArgs, null, null, null);

                if (c == null)
                    return null;

                List<HashMap<String, String>> list = null;
                list = new ArrayList<HashMap<String, String>>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    HashMap<String, String> map = getDataFromCursor(c);
                    list.add(map);
                    c.moveToNext();
                }
                mDb.setTransactionSuccessful();

                return list;
            } catch (Exception e) {
                PALog.e(TAG , e.toString() );
            } finally {
                mDb.endTransaction();
                
                closeDatabase();
                if (c != null)
                    c.close();
            }

            return null;
        }
    }
    /**
     *      检验版本是否存在
     */
    public boolean isExistVersion(String version, String appId) {
        synchronized (mBLockObj) {
            Cursor c = null;
            SQLiteDatabase mDb = getDatabase();
            try {
                mDb.beginTransaction();

                // True if any row exists for this version and app id, whatever its state or
                // action.
                String where = "version = ?  and "
                        + "appid = ?";
                String[] selectionArgs = { version, appId };

                c = mDb.query("manifest", columns, where,selectionArgs, null, null, null);
                mDb.setTransactionSuccessful();

                if (c == null)
                    return false;

                c.moveToFirst();

                if (!c.isAfterLast()) {
                    return true;
                } else {
                    return false;
                }

            } finally {
                mDb.endTransaction();
                
                closeDatabase();

                if (c != null)
                    c.close();
            }
        }
    }
    /**
     *   检验版本是否存在
     * 
     * @param version 版本号
     * @param isFocuse 是否强制刷新
     */
    public boolean isExistVersion(String version, boolean isFocuse) {
        synchronized (mBLockObj) {
            Cursor c = null;
            SQLiteDatabase mDb = getDatabase();
            try {
                mDb.beginTransaction();
                int focuse = (isFocuse == true ? 1 : 0); 
                
                // The flag goes into the SQL as 1 or 0, and the check spans all app ids.
                String where = "version = ? and isFocuse = "
                        + focuse;
                String[] selectionArgs = { String.valueOf(version) };
                c = mDb.query("manifest", columns,where, selectionArgs, null, null, null);
                mDb.setTransactionSuccessful();

                if (c == null)
                    return false;

                c.moveToFirst();

                if (!c.isAfterLast()) {
                    return true;
                } else {
                    return false;
                }

            } finally {
                mDb.endTransaction();
                
                closeDatabase();

                if (c != null)
                    c.close();
            }
        }
    }


    /**
     * 从Cursor中获取一条记录，存入map
     */
    private static  HashMap<String, String> getDataFromCursor(Cursor cutcursor) {
        // Reads the row the cursor currently points at, so the caller must position it first. _id
        // comes out as an int and is stored back as text; every other column is read as a string.
        int id = cutcursor.getInt(cutcursor.getColumnIndexOrThrow("_id"));
        String appid = cutcursor.getString(cutcursor.getColumnIndexOrThrow("appid"));
        String http_url = cutcursor.getString(cutcursor.getColumnIndexOrThrow("url"));
        String path = cutcursor.getString(cutcursor
                .getColumnIndexOrThrow("path"));
        String is_folder = cutcursor.getString(cutcursor
                .getColumnIndexOrThrow("isFolder"));
        String last_modified = cutcursor.getString(cutcursor
                .getColumnIndexOrThrow("lastModified"));
        String state = cutcursor.getString(cutcursor.getColumnIndexOrThrow("state"));
        String version = cutcursor.getString(cutcursor.getColumnIndexOrThrow("version"));
        String action = cutcursor.getString(cutcursor.getColumnIndexOrThrow("action"));
        String isFocuse = cutcursor.getString(cutcursor.getColumnIndexOrThrow("isFocuse"));

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("_id", id + "");
        map.put("appid", appid);
        map.put("url", http_url);
        map.put("path", path);
        map.put("isFolder", is_folder);
        map.put("lastModified", last_modified);
        map.put("state", state);
        map.put("version",version);
        map.put("action", action);
        map.put("isFocuse", isFocuse);

        return map;
    }

    /**
     *  根据 id 删除相关记录
     */
    public boolean deleteById(int id) {
        synchronized (mBLockObj) {
            SQLiteDatabase mDb = getDatabase();
            try {
                mDb.beginTransaction();
                // The parameter is reused to hold the number of deleted rows, so true means a row
                // with that id existed.
                id = mDb.delete("manifest","_id=" + id, null);
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
                
                closeDatabase();
            }

            if (id != 0)
                return true;
            return false;
        }
    }

    /**
     * 清空所有
     */
    public void clearAll() {
        synchronized (mBLockObj) {
            SQLiteDatabase mDb = getDatabase();
            mDb.beginTransaction();
            // Removes the rows of every app id at once.
            mDb.execSQL("delete from manifest");
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            
            closeDatabase();
        }
    }
    
    /**
     *   清除Appid 的所有
     */
    public void clearAll(String appid) {
        synchronized (mBLockObj) {
            SQLiteDatabase mDb = getDatabase();
            mDb.beginTransaction();
            // The app id is bound as an argument rather than joined into the SQL text.
            mDb.execSQL("delete from manifest where appid = ?", new Object[] { appid });
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            
            closeDatabase();
        }
    }
    
    /**
     * Opens the writable database only on the counter's step from 0 to 1; nested or later calls
     * reuse mDatabase. Each public method calls this once and closeDatabase once, so the counts
     * balance.
     */
    private SQLiteDatabase getDatabase() {
        synchronized (mBLockObj) {
            if (mOpenCounter.incrementAndGet() == 1) {
                mDatabase = getWritableDatabase();
            }
            
            return mDatabase;
        }
       
    }
    
    private void closeDatabase() {
        synchronized (mBLockObj) {
            // Closes only when the last open call is matched. Example: a nested call moves the
            // counter 1, 2, 1, 0, and the database closes on the final step.
            if (mOpenCounter.decrementAndGet() == 0) {
                mDatabase.close();
            }
        }
    }

}
