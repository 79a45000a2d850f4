package com.wellebex.armo.sdk.packet.biz.trade.query;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundInfoQueryPacket: fund info query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundInfoQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7413;

    public FundInfoQueryPacket() {
        super(FUNCTION_ID);
    }

    public FundInfoQueryPacket(byte[] data) {
        super(data);
    }
}
