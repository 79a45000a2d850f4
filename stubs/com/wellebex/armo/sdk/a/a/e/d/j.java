package com.wellebex.armo.sdk.a.a.e.d;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * repurchase early-redemption request: setters for serial, entrust date, exchange, account, kind, date
 */
public class j extends b_2 {

    public static final int FUNCTION_ID = 7705;

    public j() {
        super(FUNCTION_ID);
    }

    public j(byte[] data) {
        super(data);
    }

    public void q(String value) {
        setInfoByParam("serial_no", value);
    }
    public void d(String value) {
        setInfoByParam("entrust_date", value);
    }
    public void k(String value) {
        setInfoByParam("exchange_type", value);
    }
    public void l(String value) {
        setInfoByParam("stock_account", value);
    }
    public void f(String value) {
        setInfoByParam("qrp_pre_type", value);
    }
    public void e(String value) {
        setInfoByParam("pre_date", value);
    }

}
