package com.wellebex.armo.sdk.a.a.b;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * margin enable amount reply: m() enable amount
 */
public class x extends b_2 {

    public x(byte[] data) {
        super(data);
    }

    public String m() {
        return getInfoByParam("enable_amount");
    }

}
