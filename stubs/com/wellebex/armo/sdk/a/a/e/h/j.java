package com.wellebex.armo.sdk.a.a.e.h;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * bank account query: u() bank name, m() money type, t() bank no, w() bank account, h_() fund account, v() password rule, x() show-password rule
 */
public class j extends b_2 {

    public static final int FUNCTION_ID = 452;

    public j() {
        super(FUNCTION_ID);
    }

    public j(byte[] data) {
        super(data);
    }

    public String u() {
        return getInfoByParam("bank_name");
    }
    public String m() {
        return getInfoByParam("money_type");
    }
    public String t() {
        return getInfoByParam("bank_no");
    }
    public String w() {
        return getInfoByParam("bank_account");
    }
    public String h_() {
        return getInfoByParam("fund_account");
    }
    public String v() {
        return getInfoByParam("bank_password_require");
    }
    public String x() {
        return getInfoByParam("showpassword");
    }

}
