package com.wellebex.sdk.data.table.dataset.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the broker SDK's dataset, written from its callers: a table of named columns and
 * rows of text values with a row cursor. Rows are 0-based for the cursor; a fresh or appended row
 * becomes the current row. A column that does not exist reads as null.
 */
public class Dataset {

    private final List<String> columns = new ArrayList<String>();
    private final List<List<String>> rows = new ArrayList<List<String>>();
    private int cursor = -1;

    // ---- columns ----

    public int getColumnCount() {
        return columns.size();
    }

    /** Column name by 0-based position, or null. */
    public String getColumnName(int index) {
        return index >= 0 && index < columns.size() ? columns.get(index) : null;
    }

    /** 0-based position of a column (exact name first, then ignoring case), or -1. */
    public int findColumn(String name) {
        if (name == null) {
            return -1;
        }
        int i = columns.indexOf(name);
        if (i >= 0) {
            return i;
        }
        for (int j = 0; j < columns.size(); j++) {
            if (columns.get(j).equalsIgnoreCase(name)) {
                return j;
            }
        }
        return -1;
    }

    public boolean hasColumn(String name) {
        return findColumn(name) >= 0;
    }

    /** Adds a column if it is not there yet; returns its position. */
    public int addColumn(String name) {
        int i = findColumn(name);
        if (i >= 0) {
            return i;
        }
        columns.add(name);
        for (List<String> row : rows) {
            row.add(null);
        }
        return columns.size() - 1;
    }

    public List<String> getColumns() {
        return new ArrayList<String>(columns);
    }

    // ---- rows and cursor ----

    public int getRowCount() {
        return rows.size();
    }

    /** Appends an empty row and makes it current. */
    public void appendRow() {
        List<String> row = new ArrayList<String>(columns.size());
        for (int i = 0; i < columns.size(); i++) {
            row.add(null);
        }
        rows.add(row);
        atReadStart = false;
        cursor = rows.size() - 1;
    }

    /** Inserts a row of values (in column order) before a 0-based row. */
    public void insertRow(java.util.List<?> values, int index) {
        List<String> row = new ArrayList<String>(columns.size());
        for (int i = 0; i < columns.size(); i++) {
            Object v = values != null && i < values.size() ? values.get(i) : null;
            row.add(v == null ? null : v.toString());
        }
        rows.add(Math.max(0, Math.min(index, rows.size())), row);
    }

    public void clearRows() {
        rows.clear();
        atReadStart = false;
        cursor = -1;
    }

    /** Set while a reply's cursor still stands where reading placed it, on the first row. */
    private boolean atReadStart;

    /** Moves the cursor to a 0-based row; false when there is no such row. */
    public boolean moveToRow(int index) {
        atReadStart = false;
        if (index < 0 || index >= rows.size()) {
            return false;
        }
        cursor = index;
        return true;
    }

    /**
     * Places the cursor of a table just read on its first row, so that the row reads at once, while
     * a first {@link #nextRow()} still visits that row as it does for a table before its first row.
     */
    public void startAtFirstRow() {
        moveToRow(0);
        atReadStart = cursor == 0;
    }

    public void setIndex(int index) {
        moveToRow(index);
    }

    public int getIndex() {
        return cursor;
    }

    public void beforeFirst() {
        atReadStart = false;
        cursor = -1;
    }

    public boolean nextRow() {
        if (atReadStart) {
            atReadStart = false;
            return true;
        }
        if (cursor + 1 < rows.size()) {
            cursor++;
            return true;
        }
        return false;
    }

    public boolean previousRow() {
        if (cursor - 1 >= 0 && cursor - 1 < rows.size()) {
            atReadStart = false;
            cursor--;
            return true;
        }
        return false;
    }

    /** Removes a 0-based row; the cursor stays on the same record where it can. */
    public void deleteRow(int index) {
        if (index < 0 || index >= rows.size()) {
            return;
        }
        rows.remove(index);
        if (cursor >= rows.size() || cursor > index) {
            atReadStart = false;
            cursor--;
        }
    }

    private List<String> currentRow() {
        if (rows.isEmpty()) {
            return null;
        }
        // before the first row reads look at the first row
        return rows.get(cursor < 0 ? 0 : Math.min(cursor, rows.size() - 1));
    }

    // ---- values ----

    /** Value of a column in the current row; null when the column or the row is missing. */
    public String getString(String name) {
        int c = findColumn(name);
        List<String> row = currentRow();
        return c < 0 || row == null ? null : row.get(c);
    }

    /** Value by 0-based column position in the current row. */
    public String getString(int column) {
        List<String> row = currentRow();
        return row == null || column < 0 || column >= row.size() ? null : row.get(column);
    }

    /** Value of a column in a 0-based row, leaving the cursor where it is. */
    public String getValue(int row, String name) {
        int c = findColumn(name);
        return c < 0 || row < 0 || row >= rows.size() ? null : rows.get(row).get(c);
    }

    public int getInt(String name) {
        return (int) toDouble(getString(name));
    }

    public long getLong(String name) {
        String s = getString(name);
        try {
            return s == null ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return (long) toDouble(s);
        }
    }

    public double getDouble(String name) {
        return toDouble(getString(name));
    }

    public byte[] getBytes(String name) {
        String s = getString(name);
        if (s == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(s, android.util.Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Writes a value into the current row, adding the column and a first row when missing. */
    public void updateString(String name, String value) {
        int c = addColumn(name);
        if (rows.isEmpty()) {
            appendRow();
        }
        currentRow().set(c, value);
    }

    public void updateValue(String name, Object value) {
        updateString(name, value == null ? null : String.valueOf(value));
    }

    public void updateInt(String name, int value) {
        updateString(name, String.valueOf(value));
    }

    public void updateLong(String name, long value) {
        updateString(name, String.valueOf(value));
    }

    public void updateDouble(String name, double value) {
        updateString(name, String.valueOf(value));
    }

    /** Sets a value in a given 0-based row and column position (used when decoding). */
    public void setValue(int row, int column, String value) {
        rows.get(row).set(column, value);
    }

    static double toDouble(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- added for the old fund screens (FundEtcContractSignActivity) ----

    /** Writes a value into the current row by 1-based column position. */
    public void updateString(int column, String value) {
        currentRow().set(column - 1, value);
    }
}
