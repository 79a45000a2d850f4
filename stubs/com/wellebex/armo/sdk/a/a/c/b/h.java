package com.wellebex.armo.sdk.a.a.c.b;

import com.wellebex.armo.sdk.a.a.c.p;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the quote fields packet: n() shares per hand, m() stock name, i() previous close.
 */
public class h extends p {

    public static final int FUNCTION_ID = 1039;

    public h() {
        super(FUNCTION_ID);
    }

    public h(byte[] data) {
        super(data);
    }

    public int n() {
        return getHand();
    }

    public String m() {
        return getStockName();
    }

    public float i() {
        return getPrevClosePrice();
    }

}
