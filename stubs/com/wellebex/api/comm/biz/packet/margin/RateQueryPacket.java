package com.wellebex.api.comm.biz.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RateQueryPacket: margin interest rate query (729).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RateQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 729;

    public RateQueryPacket() {
        super(112, FUNCTION_ID);
    }

    public RateQueryPacket(byte[] data) {
        super(data);
    }
}
