package com.wellebex.armo.sdk.a.a.e.g;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * trade password change reply: l() error number
 */
public class b extends b_2 {

    public static final int FUNCTION_ID = 28018;

    public b() {
        super(FUNCTION_ID);
    }

    public b(byte[] data) {
        super(data);
    }

    /** Error number ("0" when ok). */
    public String l() {
        return getErrorNo();
    }

}
