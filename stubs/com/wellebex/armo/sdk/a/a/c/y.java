package com.wellebex.armo.sdk.a.a.c;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the simple stock info packet: o() limit-up price, q() limit-down price, i() previous close.
 */
public class y extends p {

    public static final int FUNCTION_ID = 1041;

    public y() {
        super(FUNCTION_ID);
    }

    public y(byte[] data) {
        super(data);
    }

    public float o() {
        return getUpLimitPrice();
    }

    public float q() {
        return getDownLimitPrice();
    }

    public float i() {
        return getPrevClosePrice();
    }

}
