package com.wellebex.armo.sdk.a.a.a;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * stock code query reply: m() code, o() code type, n() name, l() exchange type
 */
public class e extends b_2 {

    public static final int FUNCTION_ID = 217;

    public e() {
        super(FUNCTION_ID);
    }

    public e(byte[] data) {
        super(data);
    }

    public String m() {
        return getInfoByParam("stock_code");
    }
    public int o() {
        return (int) toNumber(getInfoByParam("code_type"));
    }
    public String n() {
        return getInfoByParam("stock_name");
    }
    public String l() {
        return getInfoByParam("exchange_type");
    }

}
