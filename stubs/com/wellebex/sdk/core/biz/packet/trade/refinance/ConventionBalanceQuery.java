package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionBalanceQuery: convention financing enable balance query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionBalanceQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9011;

    public ConventionBalanceQuery() {
        super(112, FUNCTION_ID);
    }

    public ConventionBalanceQuery(byte[] data) {
        super(data);
    }

    public String getEnableBalance() {
        return getInfoByParam("enable_balance");
    }

    public void setType(String value) {
        setInfoByParam("convention_type", value);
    }
}
