package com.wellebex.sdk.core.packet.business.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashProductHisProfitQuery: cash product history profit query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashProductHisProfitQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28414;

    public CashProductHisProfitQuery() {
        super(FUNCTION_ID);
    }

    public void setBeginDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
