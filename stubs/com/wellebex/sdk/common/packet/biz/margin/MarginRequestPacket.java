package com.wellebex.sdk.common.packet.biz.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginRequestPacket: credit request (function id given by caller).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginRequestPacket extends TradeQuery {

    public static final int FUNCTION_ID = 0;

    public MarginRequestPacket(int functionId) {
        super(112, functionId);
    }

    public MarginRequestPacket(byte[] data) {
        super(data);
    }
}
