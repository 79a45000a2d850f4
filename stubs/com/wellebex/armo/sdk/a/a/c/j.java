package com.wellebex.armo.sdk.a.a.c;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the trend (minute line) packet.
 */
public class j extends p {

    public static final int FUNCTION_ID = 769;

    public j() {
        super(FUNCTION_ID);
    }

    public j(byte[] data) {
        super(data);
    }


}
