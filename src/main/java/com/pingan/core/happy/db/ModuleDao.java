/*
 * Stores one row per module in the "module" table through the FinanceDB base class, whose
 * constructor gets the table name and the matching column-name and column-type arrays.
 * updateModule writes a ModuleInfo as an insert or an update, depending on whether hasConfigKey
 * finds its m_id. getModule and both queryModule overloads run raw selects and turn each row back
 * into a ModuleInfo through readCursor. Each method closes its cursor before returning normally.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;

import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * module 模块信息数据操作类
 */
public class ModuleDao extends FinanceDB
{

    private static final String TAG = ModuleDao.class.getSimpleName();

    public static final String TABLE_NAME = "module";

    /**
     * 标识模块id,名称,版本,下载地址,类型
     */
    public static final String[] FIELD_NAMES =
    { ModuleColumns.MID, ModuleColumns.NAME, ModuleColumns.VERSION, ModuleColumns.DOWNLOADURL,
            ModuleColumns.TYPE };
    /**
     * Matched by position with FIELD_NAMES, so both arrays must keep the same length and order;
     * every column, the module type included, is declared TEXT.
     */
    public static final String[] FIELD_TYPES =
    { "TEXT", "TEXT", "TEXT", "TEXT", "TEXT" };

    /**
     * Inherits the _ID and _COUNT names from BaseColumns; the constants below are the column names
     * that the queries here actually use.
     */
    public static final class ModuleColumns implements BaseColumns
    {
        public static final String MID = "m_id";
        public static final String NAME = "m_name";
        public static final String VERSION = "m_version";
        public static final String DOWNLOADURL = "m_downloadUrl";
        public static final String  TYPE= "m_type";
    };

    public ModuleDao(Context context, Handler handler)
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
     * Upserts one module: it builds a column-to-value map, inserts when no row has this m_id yet
     * and updates otherwise. The method is synchronized, so callers sharing this dao get the
     * existence check and the write as one step. A null module is logged and yields false.
     */
    public synchronized boolean updateModule(ModuleInfo module)
    {
        boolean ret = false;
        if (module == null)
        {
            PALog.w(TAG, "module is null");
            return ret;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(ModuleColumns.MID, module.getMid());
        data.put(ModuleColumns.NAME, module.getName());
        data.put(ModuleColumns.VERSION, module.getVersion());
        data.put(ModuleColumns.DOWNLOADURL, module.getDownloadUrl());
        data.put(ModuleColumns.TYPE, module.getType());
        int result = 0;
        if (!hasConfigKey(module.getMid()))
        {
            // insert returns a long that is narrowed to int; only a positive result counts as
            // success below.
            result = (int) insert(data);
        }
        else
        {
            // The m_id column is handed to update as the key column list, together with the full
            // data map.
            result = update(data, new String[]{ModuleColumns.MID});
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
        // Selecting the constant 1 is enough, because only the row count is read.
        String sql = "select 1 from " + TABLE_NAME + " where " + ModuleColumns.MID + " =? ";
        Cursor cursor = query(sql, new String[]
        { key });
        if (cursor != null)
        {
            ret = cursor.getCount() > 0;
            cursor.close();
        }
        return ret;
    }
    
    /**
     * Returns the first row whose m_id matches, or null when the cursor is null or empty. On an
     * empty cursor moveToFirst leaves it after the last row, so the loop body never runs.
     */
    public ModuleInfo getModule(String mid)
    {
        ModuleInfo result = null;
        String sql = "select * from " + TABLE_NAME + " where " + ModuleColumns.MID + " =? ";
        Cursor cursor = query(sql, new String[]
        { mid });
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                result = readCursor(cursor);
                // The loop exits after one row, so any duplicate m_id rows after the first are
                // ignored.
                break;
            }
            cursor.close();
        }
        return result;
    }
    
    /**
     * Returns null only when query gives no cursor; a table with no rows gives an empty list.
     */
    public ArrayList<ModuleInfo> queryModule()
    {
        ArrayList<ModuleInfo> result = null;
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = query(sql, null);
        if (cursor != null)
        {
            result = new ArrayList<ModuleInfo>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                ModuleInfo m = readCursor(cursor);
                result.add(m);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return result;
    }
    
    public ArrayList<ModuleInfo> queryModule(String type)
    {
        ArrayList<ModuleInfo> result = null;
        String sql = "select * from " + TABLE_NAME + " where " + ModuleColumns.TYPE + " =? ";
        // Concatenating with an empty string turns a null type into the four-letter text null,
        // which is then bound as an ordinary string.
        Cursor cursor = query(sql, new String[]
        { "" + type });
        if (cursor != null)
        {
            result = new ArrayList<ModuleInfo>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                ModuleInfo m = readCursor(cursor);
                result.add(m);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return result;
    }
    
    /**
     * 读取Cursor 中的字段值
     * @param cursor
     * @return
     */
    private ModuleInfo readCursor(Cursor cursor)
    {
        ModuleInfo moduleInfo = new ModuleInfo();
        String mid = cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.MID));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.NAME));
        String version = cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.VERSION));
        String downloadurl = cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.DOWNLOADURL));
        String type =  cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.TYPE));
        
        // Each raw column value passes through DbParamsConverter.deCryptParam before it goes into
        // the entity, so callers see the converted values rather than the stored ones.
        mid = DbParamsConverter.deCryptParam(mid);
        name = DbParamsConverter.deCryptParam(name);
        version = DbParamsConverter.deCryptParam(version);
        downloadurl = DbParamsConverter.deCryptParam(downloadurl);
        type =  DbParamsConverter.deCryptParam(type);
        
        moduleInfo.setMid(mid);
        moduleInfo.setName(name);
        moduleInfo.setVersion(version);
        moduleInfo.setDownloadUrl(downloadurl);
        // Enum valueOf needs the exact constant name, Core or App. Any other text throws
        // IllegalArgumentException and null throws NullPointerException, which aborts the whole
        // read.
        moduleInfo.setType(ModuleInfo.ModuleType.valueOf(type));
        return moduleInfo;
    }

}
