package com.wellebex.armo.sdk.a.a.e.h;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * collateral unfreeze: setters for serial, amount, init date, fund account, password, branch, client id, session; m() serial, t() current amount, u() enable amount
 */
public class n extends b_2 {

    public static final int FUNCTION_ID = 718;

    public n() {
        super(112, FUNCTION_ID);
    }

    public n(byte[] data) {
        super(data);
    }

    public String m() {
        return getInfoByParam("serial_no");
    }
    public String t() {
        return getInfoByParam("current_amount");
    }
    public String u() {
        return getInfoByParam("enable_amount");
    }
    public void f(String value) {
        setInfoByParam("serial_no", value);
    }
    public void d(String value) {
        setInfoByParam("occur_amount", value);
    }
    public void e(String value) {
        setInfoByParam("init_date", value);
    }
    public void j(String value) {
        setInfoByParam("fund_account", value);
    }
    public void o(String value) {
        setInfoByParam("password", value);
    }
    public void g(String value) {
        setInfoByParam("branch_no", value);
    }
    public void h(String value) {
        setInfoByParam("client_id", value);
    }
    public void c(String value) {
        setInfoByParam("session_no", value);
    }

}
