package com.wellebex.armo.sdk.a.a.e.g;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * bank transfer reply
 */
public class a extends b_2 {

    public static final int FUNCTION_ID = 1011;

    public a() {
        super(FUNCTION_ID);
    }

    public a(byte[] data) {
        super(data);
    }


}
