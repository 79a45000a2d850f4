package com.wellebex.armo.sdk.packet.trade.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CreditEnableAmountQuery: credit enable amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CreditEnableAmountQuery extends TradeQuery {

    public static final int FUNCTION_ID = 701;

    public CreditEnableAmountQuery(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
