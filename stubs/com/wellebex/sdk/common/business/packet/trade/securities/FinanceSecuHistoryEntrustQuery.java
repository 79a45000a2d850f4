package com.wellebex.sdk.common.business.packet.trade.securities;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FinanceSecuHistoryEntrustQuery: OTC equity history entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FinanceSecuHistoryEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10415;

    public FinanceSecuHistoryEntrustQuery() {
        super(FUNCTION_ID);
    }

    public void setStartDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
