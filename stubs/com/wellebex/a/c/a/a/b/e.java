package com.wellebex.a.c.a.a.b;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * a trade packet held by the trade manager (see TablePacket).
 */
public class e extends TradeQueryResult {

    public e() {
        super();
    }

    public e(int functionId) {
        super(functionId);
    }

    public e(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public e(byte[] data) {
        super(data);
    }


}
