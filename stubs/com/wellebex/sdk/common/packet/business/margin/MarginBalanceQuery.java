package com.wellebex.sdk.common.packet.business.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginBalanceQuery: credit account bank balance query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginBalanceQuery extends TradeQuery {

    public static final int FUNCTION_ID = 502;

    public MarginBalanceQuery(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
