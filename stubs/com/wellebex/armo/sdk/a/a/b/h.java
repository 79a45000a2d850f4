package com.wellebex.armo.sdk.a.a.b;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * margin cross-system seat info: l() exchange type, m() stock account, p() seat, h_() fund account, k_() client id, n() branch
 */
public class h extends b_2 {

    public static final int FUNCTION_ID = 28035;

    public h() {
        super(112, FUNCTION_ID);
    }

    public h(byte[] data) {
        super(data);
    }

    public String l() {
        return getInfoByParam("exchange_type");
    }
    public String m() {
        return getInfoByParam("stock_account");
    }
    public String p() {
        return getInfoByParam("seat_no");
    }
    public String h_() {
        return getInfoByParam("fund_account");
    }
    public String k_() {
        return getInfoByParam("client_id");
    }
    public String n() {
        return getInfoByParam("branch_no");
    }

}
