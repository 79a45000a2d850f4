package com.wellebex.armo.sdk.a.a.e.h;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * password encryption reply: F() error number
 */
public class i extends b_2 {

    public static final int FUNCTION_ID = 201;

    public i() {
        super(FUNCTION_ID);
    }

    public i(byte[] data) {
        super(data);
    }

    /** Error number ("0" when ok). */
    public String F() {
        return getErrorNo();
    }

}
