package com.wellebex.armo.sdk.a.a.c;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the lead-trend packet (a trend packet).
 */
public class ac extends j {

    public static final int FUNCTION_ID = 1794;

    public ac() {
        super();
        setFunctionId(FUNCTION_ID);
    }

    public ac(byte[] data) {
        super(data);
    }


}
