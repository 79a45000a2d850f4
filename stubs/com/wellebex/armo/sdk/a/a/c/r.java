package com.wellebex.armo.sdk.a.a.c;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the real-time quote packet: m() last price, o() bid 1, p() ask 1, i() open price.
 */
public class r extends p {

    public static final int FUNCTION_ID = 513;

    public r() {
        super(FUNCTION_ID);
    }

    public r(byte[] data) {
        super(data);
    }

    public float m() {
        return getNewPrice();
    }

    public float o() {
        return getBuyPrice1();
    }

    public float p() {
        return getSellPrice1();
    }

    public float i() {
        return getOpenPrice();
    }

}
