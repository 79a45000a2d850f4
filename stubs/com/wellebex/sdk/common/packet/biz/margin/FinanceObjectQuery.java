package com.wellebex.sdk.common.packet.biz.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FinanceObjectQuery: finance object query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FinanceObjectQuery extends TradeQuery {

    public static final int FUNCTION_ID = 715;

    public FinanceObjectQuery() {
        super(112, FUNCTION_ID);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }
}
