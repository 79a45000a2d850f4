package com.wellebex.armo.sdk.a.a.c;

import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the combo quote packet: h() answer data, g() number of replies, c(i) reply i in wire form.
 */
public class b_2 extends ComboPacket {

    public b_2() {
        super();
    }

    public b_2(byte[] data) {
        super(data);
    }

    public Object h() {
        return getAnsDataObj();
    }

    public int g() {
        return getPacketCount();
    }

    public byte[] c(int index) {
        return getPacketData(index);
    }

}
