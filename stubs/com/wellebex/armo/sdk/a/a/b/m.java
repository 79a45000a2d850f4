package com.wellebex.armo.sdk.a.a.b;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * margin entrust reply: m() entrust number
 */
public class m extends b_2 {

    public static final int FUNCTION_ID = 302;

    public m() {
        super(112, FUNCTION_ID);
    }

    public m(byte[] data) {
        super(data);
    }

    public String m() {
        return getInfoByParam("entrust_no");
    }

}
