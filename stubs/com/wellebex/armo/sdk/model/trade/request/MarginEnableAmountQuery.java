package com.wellebex.armo.sdk.model.trade.request;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginEnableAmountQuery: credit enable amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginEnableAmountQuery extends TradeQuery {

    public static final int FUNCTION_ID = 702;

    public MarginEnableAmountQuery(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
