package com.wellebex.sdk.common.business.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RefinanceLoanHisDealQuery: refinance loan history deal query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RefinanceLoanHisDealQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9061;

    public RefinanceLoanHisDealQuery() {
        super(112, FUNCTION_ID);
    }

    public void setBeginDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
