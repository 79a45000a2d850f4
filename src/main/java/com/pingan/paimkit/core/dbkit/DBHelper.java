/*
 * Wraps Android's SQLiteOpenHelper for the kit's database: subclasses supply column-definition
 * classes, from which onCreate builds each table, and onUpgrade steps the schema forward one
 * version at a time. Opening and closing are reference-counted under one lock, so close only
 * really closes the connection once every getReadableDatabase or getWritableDatabase call has been
 * matched by a close. The other public methods take an already opened SQLiteDatabase. They reject
 * a null one, and a read-only one for writes, with IllegalStateException, and then pass the call
 * through. updateAllMessageState is the exception: it opens, uses and closes the database by
 * itself.
 */
package com.pingan.paimkit.core.dbkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getSimpleName();

    /**
     * Number of open calls not yet matched by close. It is changed only while holding
     * mOpenCounterLock, together with the super open or close call, so counting and the real open
     * or close happen as one step.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private Object mOpenCounterLock = new Object();

    protected DBHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    protected DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An empty action makes operateTable run each columns class's create statement, rather
        // than prefixing a command to each table name.
        operateTable(db, "");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The loop visits each intermediate version once, so every upgrade step runs exactly once.
        // For example, old 1 and new 3 run case 1 (V1 to V2) for i=1 and nothing for i=2, since
        // only case 1 exists.
        if (oldVersion != newVersion) {
            PALog.i(TAG, "do onUpgrade from V" + oldVersion + " to V" + newVersion);
            for (int i = oldVersion; i < newVersion; i++) {
                switch (i) {
                    case 1:
                        //V1------>V2的变化
                        version1ToVersion2(db);
                        break;

                }
            }
        }
    }

    /**
     * 版本1到版本2表结构的更改
     *
     * @param db
     */
    private void version1ToVersion2(SQLiteDatabase db) {
        try {
            // The ALTER runs in its own transaction. A failure is logged and swallowed, so
            // onUpgrade carries on and the helper still records the new version.
            db.beginTransaction();
            String sql = "ALTER TABLE publicaccount_contact ADD cancel INTEGER";
            db.execSQL(sql);
            db.setTransactionSuccessful();
            PALog.i(TAG, "version1ToVersion2 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version1ToVersion2 fail");
            e.printStackTrace();
        } finally {
            // Commits the added column only if setTransactionSuccessful was reached; otherwise the
            // change is rolled back.
            db.endTransaction();
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (mOpenCounterLock) {
            // Each call is counted even when SQLiteOpenHelper hands back the same cached
            // connection, so callers must pair every get with exactly one close.
            mOpenCounter.incrementAndGet();
            return super.getWritableDatabase();
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (mOpenCounterLock) {
            mOpenCounter.incrementAndGet();
            return super.getReadableDatabase();
        }
    }

    @Override
    public void close() {
        synchronized (mOpenCounterLock) {
            // Only the last matching close reaches SQLiteOpenHelper.close. Earlier ones just lower
            // the count, which keeps the shared connection open for other users.
            if (mOpenCounter.decrementAndGet() == 0) {
                super.close();
            }
        }
    }

    /**
     * Goes through the same counted close: it decrements once and does not force the connection
     * shut.
     */
    public void closeDataBase() {
        this.close();
    }

    /**
     * 对表操作
     *
     * @param db           数据库操作对象
     * @param actionString 操作方法
     */
    public void operateTable(SQLiteDatabase db, String actionString) {
        // Each listed class is instantiated reflectively, so it needs an accessible no-argument
        // constructor.
        Class<DatabaseColumns>[] columnsClasses = getDatabaseColumnSubClasses();
        for (int i = 0; i < columnsClasses.length; i++) {
            try {
                final DatabaseColumns columns = columnsClasses[i].newInstance();
                // An empty or null action executes the class's create statement. Any other action
                // is used as a prefix glued directly to the table name, so it must end with a
                // space, for example "DROP TABLE IF EXISTS ".
                if ("".equals(actionString) || actionString == null) {
                    db.execSQL(columns.getTableCreateor());
                } else {
                    db.execSQL(actionString + columns.getTableName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启事务
     *
     * @param db
     */
    public void beginTransaction(SQLiteDatabase db) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        // Write paths refuse a read-only connection before using it, so a read-only handle fails
        // fast with IllegalStateException instead of failing inside SQLite.
        if (db.isReadOnly()) {
            throw new IllegalStateException(" db object is  read only");
        }
        db.beginTransaction();
    }

    /**
     * @param db
     * @Title: setTransactionSuccessful
     * @Description: 设置事务标志，表明此次事务成功，否则事务回滚。
     * 必须在beginTransaction 、 endTransaction之间使用
     */
    public void setTransactionSuccessful(SQLiteDatabase db) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        db.setTransactionSuccessful();
    }

    /**
     * @param db
     * @Title: endTransaction
     * @Description: 手动结束本次事务，根据事务是否成功提交、回滚 <br>
     */
    public void endTransaction(SQLiteDatabase db) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        db.endTransaction();
    }

    /**
     * @return
     * @Title: inTransaction
     * @Description: 返回 是否存在活动事务
     */
    public boolean inTransaction(SQLiteDatabase db) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        return db.inTransaction();
    }

    /**
     * @param db
     * @param transactionListener
     * @Title: beginTransactionWithListenerNonExclusive
     * @Description: 以监听事务提交的方式启动事务
     */
    public void beginTransactionWithListenerNonExclusive(SQLiteDatabase db, SQLiteTransactionListener transactionListener) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        if (db.isReadOnly()) {
            throw new IllegalStateException(" db object is  read only");
        }
        // Non-exclusive mode lets other connections keep reading during the transaction. The
        // listener is told when the transaction begins, commits or rolls back.
        db.beginTransactionWithListenerNonExclusive(transactionListener);
    }

    /**
     * 判断表是否存在
     *
     * @param db
     * @param Table_Name
     * @return
     */
    public boolean isTableExists(SQLiteDatabase db, String Table_Name) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        // sqlite_master lists every schema object. Filtering on type 'table' and the bound name
        // counts matching tables, so any count above zero means the table exists.
        Cursor cursor = db.rawQuery("select count(*) as 'count' from sqlite_master "
                                           + "where type ='table' and name = ?", new String[]{
                Table_Name
        });
        boolean isResult = false;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                if (count > 0) {
                    isResult = true;
                }
            }
        }
        // The cursor is closed before returning. When no row is read, the result stays false.
        if (cursor != null) {
            cursor.close();
        }
        return isResult;
    }

    /**
     * 插入数据
     *
     * @param db
     * @param Table_Name
     * @param nullColumnHack
     * @param values
     * @return
     */
    public long insert(SQLiteDatabase db, String Table_Name, String nullColumnHack,
                       ContentValues values) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        if (db.isReadOnly()) {
            throw new IllegalStateException(" db object is  read only");
        }
        return db.insert(Table_Name, nullColumnHack, values);
    }

    /**
     * 替换表中数据
     *
     * @param db
     * @param table_Name
     * @param nullColumnHack
     * @param values
     * @return
     */
    public long replace(SQLiteDatabase db, String table_Name,
                        String nullColumnHack, ContentValues values) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        if (db.isReadOnly()) {
            throw new IllegalStateException(" db object is  read only");
        }
        return db.replace(table_Name, nullColumnHack, values);
    }

    /**
     * 通过id删除数据
     *
     * @param db
     * @param Table_Name 表名
     * @param id
     */
    public int delete(SQLiteDatabase db, String Table_Name, int id) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        if (db.isReadOnly()) {
            throw new IllegalStateException(" db object is  read only");
        }
        // Rows are matched on the _id column, with the int id passed as a bound string argument.
        return db.delete(Table_Name, "_id=?", new String[]{
                String.valueOf(id)
        });
    }

    /**
     * where删除数据
     *
     * @param db          数据库
     * @param table       表名
     * @param whereClause where子句
     * @param whereArgs   where子句参数 <br>
     */
    public int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        if (db.isReadOnly()) {
            throw new IllegalStateException(" db object is  read only");
        }
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * 删除所有数据(清空表)
     *
     * @param db
     * @param Table_Name
     */
    public int clearTable(SQLiteDatabase db, String Table_Name) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        if (db.isReadOnly()) {
            throw new IllegalStateException(" db object is  read only");
        }
        // A null where clause removes every row but keeps the table itself.
        return db.delete(Table_Name, null, null);
    }

    /**
     * 更新数据
     *
     * @param db
     * @param Table_Name  表名
     * @param values      数据
     * @param WhereClause WhereClause
     * @param whereArgs   whereArgs
     */
    public int update(SQLiteDatabase db, String Table_Name, ContentValues values, String WhereClause, String[] whereArgs) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        if (db.isReadOnly()) {
            throw new IllegalStateException(" db object is  read only");
        }
        return db.update(Table_Name, values, WhereClause, whereArgs);
    }

    /**
     * 更新数据
     *
     * @param db
     * @param Table_Name    表名
     * @param content       数据
     * @param keyColumns    关键key
     */
    public int update(SQLiteDatabase db, String Table_Name, ContentValues content, String... keyColumns) {
        // The result stays 0 when no key columns are given: nothing is updated and db is not even
        // checked.
        int result = 0;
        if (keyColumns != null && keyColumns.length > 0) {
            if (db == null) {
                throw new IllegalStateException("not db object: " + this);
            }
            if (db.isReadOnly()) {
                throw new IllegalStateException(" db object is  read only");
            }

            // Builds "k1=? and k2=?" from the key names and takes each bound value from content
            // itself. For example, keys ("id", "name") give "id=? and name=?" bound to content's
            // id and name. Each key value in content must be a String or null, otherwise the cast
            // throws ClassCastException.
            String[] kv = new String[keyColumns.length];
            StringBuffer sbkey = new StringBuffer();
            sbkey.append(keyColumns[0] + "=?");
            kv[0] = (String) content.get(keyColumns[0]);
            for (int i = 1; i < keyColumns.length; i++) {
                sbkey.append(" and " + keyColumns[i] + "=?");
                kv[i] = (String) content.get(keyColumns[i]);
            }

            result = db.update(Table_Name, content, sbkey.toString(), kv);
        }
        return result;
    }

    /**
     * @param db
     * @param Table_Name 表名
     * @Title: queryToHashMap
     * @Description: 查询 <br>
     */
    public Cursor queryToHashMap(SQLiteDatabase db, String Table_Name, String where, String[] args) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        // The table name and where text are concatenated into the SQL, while args bind the ?
        // placeholders in where. With an empty where, every row is returned, and the caller must
        // close the cursor.
        String sql = "select * from " + Table_Name;
        if (!TextUtils.isEmpty(where)) {
            sql += " where " + where;
        }
        return db.rawQuery(sql, args);
    }

    /**
     * @param db
     * @param Table_Name 表名
     * @param columns
     * @param whereStr
     * @param whereArgs
     * @return
     * @Title: query
     * @Description: 添加查询方法 <br>
     */
    public Cursor query(SQLiteDatabase db, String Table_Name, String[] columns, String whereStr, String[] whereArgs) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        // No grouping, having or ordering is applied. The caller owns the returned cursor and must
        // close it.
        return db.query(Table_Name, columns, whereStr, whereArgs, null, null, null);
    }

    /**
     * sql 查询方法
     *
     * @param db
     * @param sql
     * @param args
     */
    public Cursor rawQuery(SQLiteDatabase db, String sql, String[] args) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        return db.rawQuery(sql, args);
    }

    /**
     * sql语句处理方法
     *
     * @param sql SQL语句
     */
    public void ExecSQL(SQLiteDatabase db, String sql) {
        if (db == null) {
            throw new IllegalStateException("not db object: " + this);
        }
        if (db.isReadOnly()) {
            throw new IllegalStateException(" db object is  read only");
        }
        db.execSQL(sql);
    }

    /**
     * 添加一个初始化各个表的状态(数据库)
     */
    public void updateAllMessageState() {
        // Selects every table whose name matches the LIKE pattern formed from the msg_ prefix plus
        // %.
        final String SQL_QUERY_TABLES = "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?";
        final String MESSAGE_TABLE_PREFIX = "msg_";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(SQL_QUERY_TABLES, new String[]{
                    MESSAGE_TABLE_PREFIX + "%"
            });
            // All resets run in one transaction, so either every table is updated or, on any
            // exception, none is.
            db.beginTransaction();
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                ContentValues contentValues1 = new ContentValues();
                // In each matched table, rows with isUpLoad 2 are set to -1, and then rows with
                // msgState 0 are set to -1.
                contentValues1.put("isUpLoad", -1);
                db.update(tableName, contentValues1, "isUpLoad = ?", new String[]{String.valueOf(2)});
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("msgState", -1);
                db.update(tableName, contentValues2, "msgState = ?", new String[]{String.valueOf(0)});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (db != null) {
                // Rolls the resets back when an exception skipped setTransactionSuccessful;
                // otherwise it commits them.
                db.endTransaction();
            }
            // Balances the counted getReadableDatabase above, so the connection closes only if no
            // other user still holds it.
            this.close();
        }
    }

    /**
     * 得到操作表列的列类
     *
     * @return 返回对象列表
     */
    protected abstract Class<DatabaseColumns>[] getDatabaseColumnSubClasses();
}
