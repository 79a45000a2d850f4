package com.wellebex.sdk.common.business.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RefinanceLoanRateQuery: refinance rate query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RefinanceLoanRateQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9003;

    public RefinanceLoanRateQuery() {
        super(112, FUNCTION_ID);
    }

    public RefinanceLoanRateQuery(byte[] data) {
        super(data);
    }

    public String getRate() {
        return getInfoByParam("rate");
    }

    public void setQueryFlag(String value) {
        setInfoByParam("query_flag", value);
    }

    public void setLoanType(String value) {
        setInfoByParam("loan_type", value);
    }

    public void setTerm(String value) {
        setInfoByParam("compact_term", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }
}
