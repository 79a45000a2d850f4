package com.wellebex.armo.sdk.a.a.e.h;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * stock entrust reply: m() entrust number
 */
public class f extends b_2 {

    public static final int FUNCTION_ID = 302;

    public f() {
        super(FUNCTION_ID);
    }

    public f(byte[] data) {
        super(data);
    }

    public String m() {
        return getInfoByParam("entrust_no");
    }

}
