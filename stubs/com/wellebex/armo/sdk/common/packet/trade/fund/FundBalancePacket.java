package com.wellebex.armo.sdk.common.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundBalancePacket: monetary fund redeemable amount.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundBalancePacket extends TradeQuery {

    public static final int FUNCTION_ID = 300;

    public FundBalancePacket(byte[] data) {
        super(data);
    }

    public String getAmount() {
        return getInfoByParam("enable_amount");
    }
}
