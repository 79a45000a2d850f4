package com.wellebex.sdk.common.packet.business.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's StockDebitDetailQuery: stock debit detail query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class StockDebitDetailQuery extends TradeQuery {

    public static final int FUNCTION_ID = 706;

    public StockDebitDetailQuery() {
        super(112, FUNCTION_ID);
    }

    public void setBeginDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
