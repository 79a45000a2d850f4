package com.wellebex.armo.sdk.a.a.b;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * margin cross-system stocks query: m() stock code, n() enable amount, l() stock account
 */
public class i extends b_2 {

    public static final int FUNCTION_ID = 28036;

    public i() {
        super(112, FUNCTION_ID);
    }

    public i(byte[] data) {
        super(data);
    }

    public String m() {
        return getInfoByParam("stock_code");
    }
    public String n() {
        return getInfoByParam("enable_amount");
    }
    public String l() {
        return getInfoByParam("stock_account");
    }

}
