package com.wellebex.armo.sdk.a.a.e.h;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * trade login reply: m() notice to show the user
 */
public class o extends b_2 {

    public static final int FUNCTION_ID = 200;

    public o() {
        super(FUNCTION_ID);
    }

    public o(byte[] data) {
        super(data);
    }

    public String m() {
        return getInfoByParam("alert_info");
    }

}
