package com.wellebex.common.model.message.body.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the broker push SDK's message data set, written from its callers: named columns and
 * rows of values; rows and columns are counted from 1; getString/getInt read the first row.
 */
public class DataSet {

    private final List<String> columns = new ArrayList<String>();
    private final List<List<String>> rows = new ArrayList<List<String>>();

    public DataSet(List<String> columnNames) {
        columns.addAll(columnNames);
    }

    /** Adds a row of values in column order. */
    public void addRow(List<String> values) {
        rows.add(new ArrayList<String>(values));
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    /** Name of a 1-based column. */
    public String getColumnName(int column) {
        return columns.get(column - 1);
    }

    /** Value at a 1-based row and column. */
    public String getValue(int row, int column) {
        List<String> r = rows.get(row - 1);
        return column - 1 < r.size() ? r.get(column - 1) : null;
    }

    /** Value of a column in the first row, or null. */
    public String getString(String name) {
        int c = columns.indexOf(name);
        return c < 0 || rows.isEmpty() ? null : getValue(1, c + 1);
    }

    /** Value of a column in the first row as a number, 0 when missing or not a number. */
    public int getInt(String name) {
        String v = getString(name);
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
