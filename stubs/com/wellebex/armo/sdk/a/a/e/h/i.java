package com.wellebex.armo.sdk.a.a.e.h;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * password encryption reply (k() answer data, f() error text)
 */
public class i extends b_2 {

    public static final int FUNCTION_ID = 201;

    public i() {
        super(FUNCTION_ID);
    }

    public i(byte[] data) {
        super(data);
    }


}
