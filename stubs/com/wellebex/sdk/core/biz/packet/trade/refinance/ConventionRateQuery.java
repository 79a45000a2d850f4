package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionRateQuery: convention rate query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionRateQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9003;

    public ConventionRateQuery() {
        super(112, FUNCTION_ID);
    }

    public ConventionRateQuery(byte[] data) {
        super(data);
    }

    public String getRate() {
        return getInfoByParam("rate");
    }

    public void setConventionKind(String value) {
        setInfoByParam("convention_kind", value);
    }

    public void setQueryMode(String value) {
        setInfoByParam("query_mode", value);
    }

    public void setDays(String value) {
        setInfoByParam("days", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }
}
