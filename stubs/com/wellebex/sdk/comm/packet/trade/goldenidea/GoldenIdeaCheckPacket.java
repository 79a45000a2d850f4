package com.wellebex.sdk.comm.packet.trade.goldenidea;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's GoldenIdeaCheckPacket: golden idea check.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class GoldenIdeaCheckPacket extends TradeQuery {

    public static final int FUNCTION_ID = 710116;

    public GoldenIdeaCheckPacket(byte[] data) {
        super(data);
    }
}
