/*
 * Gives a table-specific DAO its shared plumbing: a lazily opened SQLiteDatabase in db, wrappers
 * for query, insert, update, delete and transactions that delegate to DBHelper, and change
 * notification. Subclasses supply the table name, its content URI and its field names. Each data
 * method first opens db if it is null, writable for changes and readable for reads, and then
 * passes it to the helper together with getTableName(). Most writes then call notifyDBChange,
 * which notifies the table URI when a Handler was given at construction; the ContentObserver
 * registered on that URI hands each change to the OnDbEventListener set.
 */
package com.pingan.paimkit.core.dbkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * @Title: BaseDao
 * @Description: 基础数据库操作类
 **/

public abstract class BaseDao {

    private static String TAG = BaseDao.class.getSimpleName();

    /**
     * Performs every actual SQL call. The open, transaction and query methods all need it to be
     * non-null.
     */
    protected DBHelper mDbHelper;
    /**
     * Handle shared by every method of this instance. Null means it is not yet opened or was
     * closed by closeDb, and each method reopens it on demand.
     */
    protected SQLiteDatabase db;
    private Handler mHandler;
    private Context mContext;
    /**
     * Becomes true only after initNotifyDBChange has registered an observer, which needs a
     * Handler. It gates notifyDBChange.
     */
    private boolean isNotifyDBChange;
    /**
     * Set when this instance opens db through the helper and cleared by closeDb. finalize reads it
     * to close a database left open.
     */
    private boolean isOpenDB = false;

    /**
     * Built without a Context or a Handler, so no observer is registered and writes send no change
     * notifications.
     */
    public BaseDao(DBHelper dbHelper) {
        initNew(dbHelper, null, null, null, null);
    }

    /**
     * 获取是否通知数据库变更的标志
     *
     * @return
     */
    public boolean isNotifyDBChange() {
        return isNotifyDBChange;
    }

    /**
     * A non-null Handler registers a content observer on getTableContent() during construction and
     * turns notifications on. In that case the context must also be non-null, because the observer
     * is registered through it.
     */
    public BaseDao(DBHelper dbHelper, Context context, Handler handler) {
        initNew(dbHelper, null, context, handler, null);
    }

    /**
     * Starts from a database that is already open, so the first call uses it instead of asking the
     * helper.
     */
    public BaseDao(DBHelper dbHelper, SQLiteDatabase _db) {
        initNew(dbHelper, _db, null, null, null);
    }

    protected BaseDao(DBHelper dbHelper, SQLiteDatabase _db, Context context, Handler handler, Object column_data) {
        initNew(dbHelper, _db, context, handler, column_data);
    }

    public Context getContext() {
        return mContext;
    }

    public Handler getHandler() {
        return mHandler;
    }


    /**
     * 初始化
     *
     * @param dbHelper
     * @param _db
     * @param context
     * @param handler
     * @param column_data
     */
    private void initNew(DBHelper dbHelper, SQLiteDatabase _db, Context context, Handler handler, Object column_data) {
        this.mDbHelper = dbHelper;
        this.db = _db;
        this.mHandler = handler;
        this.mContext = context;
        // Reset to false here; initNotifyDBChange below sets it to true only when a Handler was
        // given.
        this.isNotifyDBChange = false;
        // Runs inside the constructor, so a subclass override sees the subclass's own fields still
        // at their default values. It runs before the observer is set up.
        initColumn(column_data);
        initNotifyDBChange();

    }

    /**
     * 获取可写DB
     *
     * @return
     */
    public SQLiteDatabase getWritableDatabase() {

        // A read-only handle is closed through the helper and replaced, so a handle from
        // getReadableDatabase never serves writes. A handle that is already writable is returned
        // as it is.
        if (db == null || db.isReadOnly()) {
            if (db != null) {
                DBLog.v(TAG, "该关闭 write db :" + db + "   class:" + this);
                closeDb();
            }
            // Without a helper there is no way to open a database, so this fails at once with
            // IllegalStateException.
            if (mDbHelper == null) {
                throw new IllegalStateException(" dbhelper object not  null");
            }
            DBLog.v(TAG, "打开db Write  :" + db + "   class:" + this);
            isOpenDB = true;
            db = mDbHelper.getWritableDatabase();
        } else {
            DBLog.v(TAG, "已经从在 write db :" + db + "   class:" + this);
        }
        return db;
    }

    public SQLiteDatabase getReadableDatabase() {
        // Any existing handle is reused, writable ones included, since they can read as well.
        if (db != null) {
            DBLog.v(TAG, "已经从在 read db :" + db + "   class:" + this);
        } else {
            if (mDbHelper == null) {
                throw new IllegalStateException(" dbhelper object not  null");
            }
            isOpenDB = true;
            DBLog.v(TAG, "打开db Reade  :" + db + "   class:" + this);
            db = mDbHelper.getReadableDatabase();
        }
        return db;

    }

    /**
     * 启动事务
     */
    public void beginTransaction() {
        // The transaction runs on the shared handle, opened writable if it is still null.
        // setTransactionSuccessful, endTransaction and inTransaction pass the same db, so they
        // must follow this call on the same instance with no closeDb in between.
        if (db == null) {
            db = getWritableDatabase();
        }
        mDbHelper.beginTransaction(db);
    }

    /**
     * 事务设置成功提交
     */
    public void setTransactionSuccessful() {

        mDbHelper.setTransactionSuccessful(db);
    }

    /**
     * 事务完毕
     */
    public void endTransaction() {
        mDbHelper.endTransaction(db);
    }

    /**
     * 事务判断
     */
    public boolean inTransaction() {
        return mDbHelper.inTransaction(db);
    }

    /**
     * 开启非排它事务监听
     *
     * @param transactionListener
     */
    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener transactionListener) {
        if (db == null) {
            db = getWritableDatabase();
        }

        mDbHelper.beginTransactionWithListenerNonExclusive(db, transactionListener);
    }

    /**
     * 关闭Cursor
     *
     * @param cur
     */
    public void close(Cursor cur) {
        // Null cursors and closed cursors are ignored, so this can run in a finally block whatever
        // happened before.
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
    }

    /**
     * 关闭数据库
     */
    public void closeDb() {
        // Closes through the helper rather than on db itself, then clears db so that the next call
        // reopens it.
        if (db != null) {
            DBLog.v(TAG, "关闭db  :" + db + "   class:" + this);
            mDbHelper.closeDataBase();
            isOpenDB = false;
            db = null;
        }
    }

    /**
     * 判断指定表名是否存在
     *
     * @return
     */
    public boolean isTableExists() {
        if (db == null) {
            db = getReadableDatabase();
        }

        return mDbHelper.isTableExists(db, getTableName());
    }

    /**
     * 从DB中获取全表中的数据
     *
     * @return
     */
    public Cursor query() {
        // A null column array asks the helper for every column with no filter.
        return query(null);
    }

    /**
     * 指定字段从DB中获取全表中的数据
     *
     * @param columns
     * @return
     */
    public Cursor query(String[] columns) {
        if (db == null) {
            db = getReadableDatabase();
        }
        return mDbHelper.query(db, getTableName(), columns, null, null);
    }

    /**
     * DB上层查询，根据入参查询
     *
     * @param columns
     * @param whereStr 添加包含参数的SQL条件
     * @param whereArgs 参数
     * @return 查询到的数据的Cursor对象
     */
    public Cursor query(String[] columns, String whereStr, String[] whereArgs) {
        if (db == null) {
            db = getReadableDatabase();
        }
        return mDbHelper.query(db, getTableName(), columns, whereStr, whereArgs);
    }

    /**
     * 自定义Cursor查询
     *
     * @param sql SQL语句
     * @param selectionArgs 执行 SQL语句的参数
     * @return Cursor对象，需要注意游标是否关闭的问题
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // The SQL runs exactly as given and is not limited to getTableName(). The caller must
        // close the returned cursor, for example with close(Cursor).
        if (db == null) {
            db = getReadableDatabase();
        }

        return mDbHelper.rawQuery(db, sql, selectionArgs);
    }

    /**
     * 根据SQL条件查询数据库
     *
     * @param where SQL条件
     * @param selectionArgs 条件参数
     * @return 查询结果的游标
     */
    public Cursor queryWhere(String where, String[] selectionArgs) {
        // Returns the helper's cursor for this table without turning it into maps; the caller must
        // close it.
        if (db == null) {
            db = getReadableDatabase();
        }
        return mDbHelper.queryToHashMap(db, getTableName(), where, selectionArgs);
    }

    /**
     * 在表中更新数据
     *
     * @param cv 内容值
     * @param WhereClause SQL条件
     * @param WhereArgs 条件字段
     * @return
     */
    public int update(ContentValues cv, String WhereClause, String[] WhereArgs) {
        if (db == null) {
            db = getWritableDatabase();
        }

        // The notification follows the write whatever the row count, so a return of 0 still
        // notifies.
        int row = mDbHelper.update(db, getTableName(), cv, WhereClause, WhereArgs);
        notifyDBChange();
        return row;
    }

    /**
     * 根据指定字段更新数据
     *
     * @param cv 内容值
     * @param key 字段名
     * @return
     */
    public int update(ContentValues cv, String... key) {
        if (db == null) {
            db = getWritableDatabase();
        }

        int row = mDbHelper.update(db, getTableName(), cv, key);
        notifyDBChange();
        return row;
    }

    /**
     * 从表中删除ID值为key的数据
     *
     * @param key ID的值
     * @return 删除数据的行数
     */
    public int delete(int key) {
        if (db == null) {
            db = getWritableDatabase();
        }
        int row = mDbHelper.delete(db, getTableName(), key);
        notifyDBChange();
        return row;
    }

    /**
     * 删除指定表中的全部数据
     *
     * @param table
     * @return
     */
    public int delete(String table) {
        if (db == null) {
            db = getWritableDatabase();
        }
        // Unlike the other deletes, this one takes any table name and sends no change
        // notification.
        return mDbHelper.delete(db, table, null, null);
    }

    /**
     * 根据SQL条件删除数据
     *
     * @param where SQL条件
     * @param selectArg 字段
     * @return 删除数据的行数
     */
    public int delete(String where, String[] selectArg) {
        if (db == null) {
            db = getWritableDatabase();
        }
        int row = mDbHelper.delete(db, getTableName(), where, selectArg);
        notifyDBChange();
        return row;
    }

    /**
     * 根据指定字段和值删除数据
     *
     * @param key 指定字段
     * @param value 字段值
     * @return
     */
    public int delete(String key, String value) {
        if (db == null) {
            db = getWritableDatabase();
        }

        // Wraps the single pair as one-element arrays, so ("uid", "7") deletes where uid = ? with
        // 7 bound.
        return delete(new String[]{key}, new String[]{value});

    }

    /**
     * 指定一组字段删除指定值得数据
     *
     * @param key 字段名
     * @param value 对应的值
     * @return
     */
    public int delete(String[] key, String[] value) {

        int row = 0;
        if (db == null) {
            db = getWritableDatabase();
        }
        // Unless both arrays are non-null, non-empty and the same length, nothing is deleted or
        // notified and 0 is returned.
        if (key != null && value != null && key.length > 0 && key.length == value.length) {
            StringBuilder sql = new StringBuilder(120);
            // isFire marks the first key so that only later keys get an "and". For example, {a, b}
            // builds " a = ?   and b = ? ", and the values are bound in that order.
            boolean isFire = true;
            for (String string : key) {
                sql.append(" ");
                if (!isFire) {
                    sql.append(" and ");
                }
                isFire = false;
                sql.append(string);
                sql.append(" = ? ");
            }
            row = mDbHelper.delete(db, getTableName(), sql.toString(), value);
            notifyDBChange();
        }
        return row;

    }

    /**
     * 创建表（表不存在时才创建，已在事务中时不执行）
     *
     * @return 创建成功返回true，否则返回false
     */
    public boolean createTable(DatabaseColumns column) {
        boolean create_result = false;
        // Acts only when no transaction is open on db, since it opens and ends a transaction of
        // its own. Inside a caller's transaction it does nothing and returns false.
        if (db == null || !mDbHelper.inTransaction(db)) {
            beginTransaction();
            try {
                // If the table already exists, create_result stays false and
                // setTransactionSuccessful is skipped, so endTransaction ends an empty transaction
                // without committing.
                if (!isTableExists()) {
                    mDbHelper.ExecSQL(db, column.getTableCreateor());
                    create_result = true;
                    setTransactionSuccessful();
                }
            } catch (Exception e) {
                // A failed CREATE is printed and not rethrown. The transaction stays unmarked and
                // the method returns false, because create_result is set only after ExecSQL
                // returns.
                e.printStackTrace();
            } finally {
                // Always ends the transaction begun above, including when creation failed.
                endTransaction();

            }
        }
        return create_result;
    }

    /**
     * 从表中删除全部数据
     *
     * @return 删除数据的行数
     */
    public int clearTable() {

        if (db == null) {
            db = getWritableDatabase();
        }
        int row = mDbHelper.clearTable(db, getTableName());
        notifyDBChange();
        return row;
    }

    /**
     * 获取表格名称
     *
     * @return
     */
    protected abstract String getTableName();

    /**
     * 实现使用表格对应的内容提供者路径
     *
     * @return
     */
    public abstract Uri getTableContent();

    /**
     * 实现使用表格对应的数据字段名
     *
     * @return
     */
    protected abstract String[] getFieldNames();

    /**
     * 从表中插入一条数据
     *
     * @param values 键值对
     * @return 插入结果
     */
    public long insert(ContentValues values) {
        if (db == null) {
            db = getWritableDatabase();
        }

        DBLog.d(TAG, "" + values);
        long row = mDbHelper.insert(db, getTableName(), null, values);
        notifyDBChange();
        DBLog.d(TAG, values + " row:" + row);
        return row;
    }

    /**
     * 向表中替换一条数据
     *
     * @param values
     * @return
     */
    public long replace(ContentValues values) {
        if (db == null) {
            db = getWritableDatabase();
        }

        DBLog.d(TAG, "" + values);
        long row = mDbHelper.replace(db, getTableName(), null, values);
        notifyDBChange();
        DBLog.d(TAG, values + " row:" + row);
        return row;
    }

    /**
     * 从表中查询全部数据
     *
     * @return 表中所有的记录。
     */
    public ArrayList<HashMap<String, Object>> queryToHashMap() {
        if (db == null) {
            db = getReadableDatabase();
        }

        // The two-argument overload then runs on the db opened here.
        return queryToHashMap(null, null);
    }

    /**
     * 从表中查询符合条件的数据
     *
     * @param where Where sql
     * @param args parameters
     * @return 符合条件的记录列表
     */
    public ArrayList<HashMap<String, Object>> queryToHashMap(String where, String[] args) {
        if (db == null) {
            db = getReadableDatabase();
        }
        Cursor cursor = mDbHelper.queryToHashMap(db, getTableName(), where, args);

        ArrayList<HashMap<String, Object>> result = null;
        // A null cursor from the helper gives null rather than an empty list, so callers must tell
        // the two apart.
        if (cursor == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            // Each row becomes one map through getDataFromCursor, in cursor order.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                HashMap<String, Object> data_map = getDataFromCursor(cursor);
                result.add(data_map);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns _id as a string plus every name from getFieldNames() read as a string. A missing
     * column makes getColumnIndexOrThrow throw IllegalArgumentException. Subclasses can override
     * it to map rows differently.
     */
    protected HashMap<String, Object> getDataFromCursor(Cursor cursor) {
        HashMap<String, Object> map = new HashMap<>();
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        map.put("_id", "" + id);
        for (String key : getFieldNames()) {
            String v = cursor.getString(cursor.getColumnIndexOrThrow(key));
            map.put(key, v);
        }

        return map;
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // 数据库通知监听类
    // //////////////////////////////////////////////////////////////////////////////////////

    public interface OnDbEventListener {
        /**
         * 数据库内容更新通知
         *
         * @param baseDao 操作的DAO
         * @param uri 表名
         */
        void onDatabaseChange(BaseDao baseDao, String uri);
    }

    /**
     * Listeners are matched by their own equals and hashCode, so adding the same listener twice
     * keeps one entry.
     */
    private Set<OnDbEventListener> dbListenerSet = new HashSet<OnDbEventListener>();
    private ContentObserver observerDB = null;

    /**
     * 注册数据库内容更新的监听
     *
     * @param lsnr 监听接口
     */
    public void addDbEventListener(OnDbEventListener lsnr) {
        dbListenerSet.add(lsnr);
    }

    /**
     * 删除数据库内容更新的监听
     *
     * @param lsnr 监听接口
     */
    public void removeDbEventListener(OnDbEventListener lsnr) {
        dbListenerSet.remove(lsnr);
    }

    private void dispatchDbListener() {
        // Iterates over a copy, so a listener can add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (OnDbEventListener lsnr : new ArrayList<OnDbEventListener>(dbListenerSet)) {
            lsnr.onDatabaseChange(this, getTableName());
        }
    }

    protected void addContentObserver(Handler handler) {
        // Callbacks run on the given Handler. The changed URI is not passed on; every listener
        // gets getTableName() instead.
        observerDB = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                dispatchDbListener();
                super.onChange(selfChange);
            }
        };

        // Registered with notifyForDescendants set to true, so changes to URIs below the table URI
        // also reach the listeners.
        mContext.getContentResolver().registerContentObserver(getTableContent(), true, observerDB);
    }

    protected void removeContentObserver() {
        // Unregisters the observer created by addContentObserver and needs the same non-null
        // Context.
        mContext.getContentResolver().unregisterContentObserver(observerDB);
    }

    protected void notifyDBChange() {
        // Active only once an observer has been registered through a Handler, so a DAO built
        // without a Handler writes silently even when it has a Context.
        if (isNotifyDBChange) {
            if (mContext != null) {
                mContext.getContentResolver().notifyChange(getTableContent(), null);
            }
        }

    }

    /**
     * Called from the constructor. A second call would register a second observer, and each change
     * would then reach every listener twice.
     */
    public void initNotifyDBChange() {
        if (mHandler != null) {
            addContentObserver(mHandler);
            isNotifyDBChange = true;
        }
    }

    /**
     * The default ignores column_data and falls through to the no-argument hook, which does
     * nothing. A subclass can override either one.
     */
    protected void initColumn(Object column_data) {
        initColumn();
    }

    protected void initColumn() {

    }

    @Override
    protected void finalize() throws Throwable {
        // Closes a database this instance opened if it is still open when the object is finalized.
        // closeDb sets db to null before the log line, so the log shows null.
        if (isOpenDB) {
            closeDb();
            DBLog.v(TAG, "清理db，自己调用关闭db是记得设置null  :" + db + "   class:" + this);
        }
        super.finalize();
    }
}
