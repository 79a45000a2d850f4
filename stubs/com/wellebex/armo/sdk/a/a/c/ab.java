package com.wellebex.armo.sdk.a.a.c;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the tick (deal detail) packet.
 */
public class ab extends p {

    public static final int FUNCTION_ID = 1539;

    public ab() {
        super(FUNCTION_ID);
    }

    public ab(byte[] data) {
        super(data);
    }


}
