package com.wellebex.armo.sdk.a.a.b;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * margin password change reply: l() error number
 */
public class g extends b_2 {

    public static final int FUNCTION_ID = 201;

    public g() {
        super(112, FUNCTION_ID);
    }

    public g(byte[] data) {
        super(data);
    }

    /** Error number ("0" when ok). */
    public String l() {
        return getErrorNo();
    }

}
