package com.wellebex.sdk.common.packet.biz.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginRequestPacket: credit request (function id given by caller).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginRequestPacket extends TradeQuery {

    public MarginRequestPacket(int functionId) {
        super(112, functionId);
    }

    public MarginRequestPacket(byte[] data) {
        super(data);
    }
}
