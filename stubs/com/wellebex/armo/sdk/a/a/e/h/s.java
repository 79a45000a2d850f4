package com.wellebex.armo.sdk.a.a.e.h;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * stockholder (stock account) query: m() exchange type, w() seat number, h_() fund account
 */
public class s extends b_2 {

    public static final int FUNCTION_ID = 407;

    public s() {
        super(FUNCTION_ID);
    }

    public s(byte[] data) {
        super(data);
    }

    public String m() {
        return getInfoByParam("exchange_type");
    }
    public String w() {
        return getInfoByParam("seat_no");
    }
    public String h_() {
        return getInfoByParam("fund_account");
    }

}
