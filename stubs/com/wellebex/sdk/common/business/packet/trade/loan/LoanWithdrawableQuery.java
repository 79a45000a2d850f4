package com.wellebex.sdk.common.business.packet.trade.loan;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's LoanWithdrawableQuery: refinance loan entrusts that can be withdrawn.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class LoanWithdrawableQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9055;

    public LoanWithdrawableQuery() {
        super(112, FUNCTION_ID);
    }

    public LoanWithdrawableQuery(byte[] data) {
        super(data);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }
}
