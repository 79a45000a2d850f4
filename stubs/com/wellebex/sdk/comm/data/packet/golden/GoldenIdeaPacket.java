package com.wellebex.sdk.comm.data.packet.golden;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's GoldenIdeaPacket: golden idea info.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class GoldenIdeaPacket extends TradeQuery {

    public static final int FUNCTION_ID = 710107;

    public GoldenIdeaPacket(byte[] data) {
        super(data);
    }
}
