package com.wellebex.sdk.common.business.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RefinanceLoanAmountQuery: refinance loan amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RefinanceLoanAmountQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9050;

    public RefinanceLoanAmountQuery() {
        super(112, FUNCTION_ID);
    }

    public RefinanceLoanAmountQuery(byte[] data) {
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

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }
}
