package com.wellebex.sdk.common.packet.business.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CreditStocksObjectQuery: credit stock object query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CreditStocksObjectQuery extends TradeQuery {

    public static final int FUNCTION_ID = 716;

    public CreditStocksObjectQuery() {
        super(112, FUNCTION_ID);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }
}
