package com.wellebex.sdk.common.packet.biz.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundRiskLevelPacket: fund risk level query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundRiskLevelPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7425;

    public FundRiskLevelPacket(byte[] data) {
        super(data);
    }
}
