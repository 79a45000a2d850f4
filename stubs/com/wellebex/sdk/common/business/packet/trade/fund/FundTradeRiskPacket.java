package com.wellebex.sdk.common.business.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundTradeRiskPacket: fund trade risk check.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundTradeRiskPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7411;

    public FundTradeRiskPacket(byte[] data) {
        super(data);
    }
}
