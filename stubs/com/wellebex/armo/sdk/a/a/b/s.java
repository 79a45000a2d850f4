package com.wellebex.armo.sdk.a.a.b;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * margin collateral transfer submit: m() entrust number
 */
public class s extends b_2 {

    public static final int FUNCTION_ID = 712;

    public s() {
        super(112, FUNCTION_ID);
    }

    public s(byte[] data) {
        super(data);
    }

    public String m() {
        return getInfoByParam("entrust_no");
    }

}
