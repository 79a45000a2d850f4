package com.wellebex.armo.sdk.packet.trade.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginSloDebitQuery: short-sell debit query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginSloDebitQuery extends TradeQuery {

    public static final int FUNCTION_ID = 722;

    public MarginSloDebitQuery() {
        super(112, FUNCTION_ID);
    }

    public MarginSloDebitQuery(byte[] data) {
        super(data);
    }

    public String getDebitAmount() {
        return getInfoByParam("debit_amount");
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }
}
