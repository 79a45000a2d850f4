package com.wellebex.sdk.common.packet.biz.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FinanceCompactDetailQuery: finance compact detail query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FinanceCompactDetailQuery extends TradeQuery {

    public static final int FUNCTION_ID = 720;

    public FinanceCompactDetailQuery() {
        super(112, FUNCTION_ID);
    }

    public void setStartDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
