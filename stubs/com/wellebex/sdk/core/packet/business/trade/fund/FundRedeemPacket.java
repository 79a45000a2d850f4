package com.wellebex.sdk.core.packet.business.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundRedeemPacket: fund redeem.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundRedeemPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7403;

    public FundRedeemPacket(byte[] data) {
        super(data);
    }
}
