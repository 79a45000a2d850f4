package com.wellebex.armo.sdk.a.a;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the trade table packet (see TablePacket): k() answer data, h() row count, c(i) row, b(name) / a(name, value) field, f() error text, i() / j() cursor, a(id) function id.
 */
public class b_2 extends TradeQueryResult {

    public b_2() {
        super();
    }

    public b_2(int functionId) {
        super(functionId);
    }

    public b_2(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public b_2(byte[] data) {
        super(data);
    }

    public Object k() {
        return getAnsDataObj();
    }

    public int h() {
        return getRowCount();
    }

    public void c(int row) {
        setIndex(row);
    }

    public String b(String name) {
        return getInfoByParam(name);
    }

    public void a(String name, String value) {
        setInfoByParam(name, value);
    }

    public void a(int functionId) {
        setFunctionId(functionId);
    }

    public String f() {
        return getErrorInfo();
    }

    public void i() {
        beforeFirst();
    }

    public boolean j() {
        return nextRow();
    }

}
