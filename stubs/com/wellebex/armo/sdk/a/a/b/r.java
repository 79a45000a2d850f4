package com.wellebex.armo.sdk.a.a.b;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * margin collateral (assure) info query: m() stock code, w() name, t() assure ratio, u() standard ratio, v() assure status
 */
public class r extends b_2 {

    public static final int FUNCTION_ID = 714;

    public r() {
        super(112, FUNCTION_ID);
    }

    public r(byte[] data) {
        super(data);
    }

    public String m() {
        return getInfoByParam("stock_code");
    }
    public String w() {
        return getInfoByParam("stock_name");
    }
    public String t() {
        return getInfoByParam("assure_ratio");
    }
    public String u() {
        return getInfoByParam("assure_ratio_std");
    }
    public String v() {
        return getInfoByParam("assure_status");
    }

}
