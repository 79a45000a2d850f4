package com.wellebex.a.c.a.a.e;

import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.data.table.dataset.model.Dataset;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * a trade response packet whose table its subclasses fill through short-named calls (see Rows).
 */
public class am extends ResponseParser {

    /**
     * Short-named view of the packet's table: b() row count, f(name) add column, h() append row,
     * a(name, value) write, e(name) read. Subclasses use it under the name mBizDataset.
     */
    public static class Rows {
        private final Dataset rows;

        Rows(Dataset rows) {
            this.rows = rows;
        }

        public int b() {
            return rows.getRowCount();
        }

        public void f(String name) {
            rows.addColumn(name);
        }

        public void h() {
            rows.appendRow();
        }

        public void a(String name, String value) {
            rows.updateString(name, value);
        }

        public String e(String name) {
            return rows.getString(name);
        }
    }

    protected Rows mBizDataset;

    public am(int functionId) {
        super(functionId);
        mBizDataset = new Rows(super.mBizDataset);
    }

    public am(byte[] data) {
        super(data);
        mBizDataset = new Rows(super.mBizDataset);
    }

}
