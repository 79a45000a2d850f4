package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionAmountQuery: convention short-sell enable amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionAmountQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9010;

    public ConventionAmountQuery() {
        super(112, FUNCTION_ID);
    }

    public ConventionAmountQuery(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setType(String value) {
        setInfoByParam("convention_type", value);
    }

    public void setDays(String value) {
        setInfoByParam("days", value);
    }
}
