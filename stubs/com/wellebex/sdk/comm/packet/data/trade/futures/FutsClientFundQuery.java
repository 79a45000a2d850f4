package com.wellebex.sdk.comm.packet.data.trade.futures;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FutsClientFundQuery: futures client fund query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FutsClientFundQuery extends TradeQuery {

    public static final int FUNCTION_ID = 1508;

    public FutsClientFundQuery(byte[] data) {
        super(data);
    }

    public String getEnableBalance() {
        return getInfoByParam("enable_balance");
    }

    public String getRiskDegree() {
        return getInfoByParam("risk_degree");
    }
}
