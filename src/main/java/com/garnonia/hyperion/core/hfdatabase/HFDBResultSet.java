/*
 * Copies every row of an Android Cursor into memory as strings in the constructor and then closes
 * the cursor, so later reads need no database. Lookups by column name scan the column list without
 * regard to case. Reads use position, which moveToNext advances and close resets.
 */
package com.garnonia.hyperion.core.hfdatabase;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果：查询时把游标的全部行读出，之后与数据库无关。当前行从第 0 行开始，moveToNext 前移。
 */
public class HFDBResultSet {

    private final String[] columns;
    private final List<String[]> rows = new ArrayList<String[]>();
    private int position;

    /**
     * Takes ownership of the cursor: it is read from its current position to the end and then
     * closed.
     */
    public HFDBResultSet(Cursor cursor) {
        columns = cursor.getColumnNames();
        while (cursor.moveToNext()) {
            String[] row = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // SQL NULL stays null rather than becoming a string; other values are converted by
                // Cursor.getString.
                row[i] = cursor.isNull(i) ? null : cursor.getString(i);
            }
            rows.add(row);
        }
        cursor.close();
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * 列名对应的列号，没有该列时为 -1
     */
    public int getColumnIndexByKey(String key) {
        for (int i = 0; i < columns.length; i++) {
            // When two columns differ only in case, the first one wins.
            if (columns[i].equalsIgnoreCase(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 当前行第 column 列的值；没有当前行或列号无效时为 null
     */
    public String getStringValue(int column) {
        // A key that is not found gives -1 here, and so the result is null.
        if (position < 0 || position >= rows.size() || column < 0 || column >= columns.length) {
            return null;
        }
        return rows.get(position)[column];
    }

    public String getStringValue(String key) {
        return getStringValue(getColumnIndexByKey(key));
    }

    public boolean moveToNext() {
        // Past the last row, position is pinned at the row count, so later calls keep returning
        // false and reads return null. With 3 rows: 0 to 1 is true, 1 to 2 is true, then false at
        // 3.
        if (position + 1 >= rows.size()) {
            position = rows.size();
            return false;
        }
        position++;
        return true;
    }

    public void close() {
        // After close the set is empty, so every read returns null and moveToNext returns false.
        rows.clear();
        position = 0;
    }
}
