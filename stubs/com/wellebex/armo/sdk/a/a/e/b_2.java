package com.wellebex.armo.sdk.a.a.e;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the trade query result with display titles: p() error number, l() stock code, n() / o() title indexes, e(col) / f(col) title, g(col) value, m() column count (columns 1-based).
 */
public class b_2 extends com.wellebex.armo.sdk.a.a.b_2 {

    public b_2() {
        super();
    }

    public b_2(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public b_2(byte[] data) {
        super(data);
    }

    public String p() {
        return getErrorNo();
    }

    public String l() {
        return getStockCode();
    }

    public int[] n() {
        return getTitleIndexes();
    }

    public int[] o() {
        return getShortTitleIndexes();
    }

    public String e(int column) {
        return getTitle(column);
    }

    public String f(int column) {
        return getTitle(column);
    }

    public String g(int column) {
        return getValue(column);
    }

    public int m() {
        return getColumnCount();
    }

}
