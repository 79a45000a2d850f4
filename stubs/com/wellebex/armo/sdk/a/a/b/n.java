package com.wellebex.armo.sdk.a.a.b;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * margin entrust (sell to repay): setters for account, code, exchange, amount, entrust type, direction, price, price kind
 */
public class n extends b_2 {

    public static final int FUNCTION_ID = 302;

    public n() {
        super(112, FUNCTION_ID);
    }

    public n(byte[] data) {
        super(data);
    }

    public void r(String value) {
        setInfoByParam("stock_account", value);
    }
    public void s(String value) {
        setInfoByParam("stock_code", value);
    }
    public void k(String value) {
        setInfoByParam("exchange_type", value);
    }
    public void d(String value) {
        setInfoByParam("entrust_amount", value);
    }
    public void q(String value) {
        setInfoByParam("entrust_type", value);
    }
    public void e(String value) {
        setInfoByParam("entrust_bs", value);
    }
    public void f(String value) {
        setInfoByParam("entrust_price", value);
    }
    public void l(String value) {
        setInfoByParam("entrust_prop", value);
    }

}
