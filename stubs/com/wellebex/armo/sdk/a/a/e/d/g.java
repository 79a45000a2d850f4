package com.wellebex.armo.sdk.a.a.e.d;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * repurchase reservation query request
 */
public class g extends b_2 {

    public static final int FUNCTION_ID = 28352;

    public g() {
        super(FUNCTION_ID);
    }

    public g(byte[] data) {
        super(data);
    }


}
