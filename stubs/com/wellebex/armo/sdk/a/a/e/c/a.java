package com.wellebex.armo.sdk.a.a.e.c;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * multi-bank account query: u() bank name, m() money type, t() bank no, v() bank account, h_() fund account, w() main flag
 */
public class a extends b_2 {

    public static final int FUNCTION_ID = 9601;

    public a() {
        super(FUNCTION_ID);
    }

    public a(byte[] data) {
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
    public String v() {
        return getInfoByParam("bank_account");
    }
    public String h_() {
        return getInfoByParam("fund_account");
    }
    public String w() {
        return getInfoByParam("main_flag");
    }

}
