package com.wellebex.armo.sdk.model.trade.request;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginCreditRatioQuery: credit ratio query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginCreditRatioQuery extends TradeQuery {

    public static final int FUNCTION_ID = 730;

    public MarginCreditRatioQuery(byte[] data) {
        super(data);
    }
}
