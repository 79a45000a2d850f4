/*
 * Keeps string key/value pairs in the "webcache" table through the FinanceDB base class.
 * updateConfig inserts or updates a pair depending on hasConfigKey, and getConfig reads one value
 * back through DbParamsConverter.deCryptParam. removeConfig and removeConfigExcept delete rows
 * with raw SQL on the writable database, passing their keys through DbParamsConverter.enCryptParam
 * first. The two delete methods report failure only by returning false when an exception is
 * caught.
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

/**
 * webcache 离线模式数据操作类
 */
public class WebCacheDao extends FinanceDB
{

    private static final String TAG = WebCacheDao.class.getSimpleName();

    public static final String TABLE_NAME = "webcache";
    
    
    public static final String[] FIELD_NAMES =
        { WebCacheColumns.WEBCACHE_KEY, WebCacheColumns.WEBCACHE_VALUE };
    /**
     * Matches FIELD_NAMES by position: one TEXT type per column, in the same order.
     */
    public static final String[] FIELD_TYPES =
        { "TEXT", "TEXT" };

    public static final class WebCacheColumns implements BaseColumns
    {
        public static final String WEBCACHE_KEY = "webcache_key";
        public static final String WEBCACHE_VALUE = "webcache_value";
    };

    public WebCacheDao(Context context, Handler handler)
    {
        super(context, TABLE_NAME, FIELD_NAMES, FIELD_TYPES, handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        super.onCreate(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV)
    {
        super.onUpgrade(db, oldV, newV);
    }

    /**
     * An empty or null key is logged and returns false; the value itself may be null. Under the
     * instance lock the key is checked and then inserted or updated, and true means the insert or
     * update result was positive.
     */
    public synchronized boolean updateConfig(String key, String value)
    {
        boolean ret = false;
        if (TextUtils.isEmpty(key))
        {
            PALog.w(TAG, "updateConfig key is null");
            return ret;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(WebCacheColumns.WEBCACHE_KEY, key);
        data.put(WebCacheColumns.WEBCACHE_VALUE, value);
        int result = 0;
        if (!hasConfigKey(key))
        {
            result = (int) insert(data);
        }
        else
        {
            result = update(data, new String[]{WebCacheColumns.WEBCACHE_KEY});
        }
        if (result > 0)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * 判断是否包含指定键
     * 
     * @param key
     * @return
     */
    private boolean hasConfigKey(String key)
    {
        boolean ret = false;
        String sql = "select 1 from " + TABLE_NAME + " where " + WebCacheColumns.WEBCACHE_KEY + " =? ";
        Cursor cursor = query(sql, new String[]
        { key });
        if (cursor != null)
        {
            ret = cursor.getCount() > 0;
            cursor.close();
        }
        return ret;
    }

    public String getConfig(String key)
    {
        String result = null;
        // Only the value column is selected. The first matching row is converted back with
        // deCryptParam, and null is returned when no row matches.
        String sql = "select " + WebCacheColumns.WEBCACHE_VALUE + " from " + TABLE_NAME + " where "
                + WebCacheColumns.WEBCACHE_KEY + " =? ";
        Cursor cursor = query(sql, new String[] { key });
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                result = cursor.getString(cursor.getColumnIndexOrThrow(WebCacheColumns.WEBCACHE_VALUE));
                result = DbParamsConverter.deCryptParam(result);
                break;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns true unless execSQL throws, so deleting a key that is not there still reports
     * success.
     */
    public boolean removeConfig(String key)
    {
        boolean ret = true;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // The key is converted with enCryptParam before binding, so the where clause compares
            // against the converted form of the key.
            db.execSQL("delete from " + TABLE_NAME +  " where "
                    + WebCacheColumns.WEBCACHE_KEY + " = ?",
                    new String[] { DbParamsConverter.enCryptParam(key) });
        }
        catch (Exception e)
        {
            ret = false;
        }
        
        return ret;
        
    }

    
    
    /**
     * Deletes every row whose key is not in keys; a null or empty array deletes all rows. Any
     * exception is swallowed and reported as false.
     */
    public boolean removeConfigExcept(String [] keys)
    {
        boolean ret = false;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "";
            if(keys == null || keys.length == 0)
            {
                sql = "delete from " + TABLE_NAME;
            }
            else
            {
                StringBuilder sb = new StringBuilder();
                sb.append("delete from " + TABLE_NAME +  " where "
                    + WebCacheColumns.WEBCACHE_KEY);
                // Each key adds one "<> ?" placeholder, joined by and. For two keys the statement
                // reads delete from webcache where webcache_key <> ? and webcache_key <> ?, so a
                // row survives if it equals any listed key.
                for(int i = 0; i < keys.length; i++)
                {
                    if(i < keys.length - 1)
                    {
                        sb.append(" <> ? and " + WebCacheColumns.WEBCACHE_KEY);
                    }
                    else
                    {
                        sb.append(" <> ?");
                    }
                }
                sql = sb.toString();
            }
            if(!TextUtils.isEmpty(sql))
            {
                // enCryptParam applied to the whole array supplies the bind values, which must
                // match the placeholders one for one, in key order.
                db.execSQL(sql,
                    DbParamsConverter.enCryptParam(keys));
            }
            ret = true;
        }
        catch (Exception e)
        {
        }
        
        return ret;

    }
}
