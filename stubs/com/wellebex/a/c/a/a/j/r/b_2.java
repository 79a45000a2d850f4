package com.wellebex.a.c.a.a.j.r;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * a bank transfer result (see TablePacket).
 */
public class b_2 extends TradeQueryResult {

    public b_2() {
        super();
    }

    public b_2(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public b_2(byte[] data) {
        super(data);
    }


}
