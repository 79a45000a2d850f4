package com.wellebex.armo.sdk.a.a.c;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the multi-day trend packet (a lead-trend packet).
 */
public class ad extends ac {

    public static final int FUNCTION_ID = 1795;

    public ad() {
        super();
        setFunctionId(FUNCTION_ID);
    }

    public ad(byte[] data) {
        super(data);
    }


}
