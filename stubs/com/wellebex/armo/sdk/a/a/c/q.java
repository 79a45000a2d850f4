package com.wellebex.armo.sdk.a.a.c;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the auto-push real-time packet: m() last price.
 */
public class q extends p {

    public static final int FUNCTION_ID = 101;

    public q() {
        super(FUNCTION_ID);
    }

    public q(byte[] data) {
        super(data);
    }

    public float m() {
        return getNewPrice();
    }

}
