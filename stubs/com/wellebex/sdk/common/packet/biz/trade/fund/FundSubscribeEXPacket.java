package com.wellebex.sdk.common.packet.biz.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundSubscribeEXPacket: fund purchase.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundSubscribeEXPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7402;

    public FundSubscribeEXPacket(byte[] data) {
        super(data);
    }
}
