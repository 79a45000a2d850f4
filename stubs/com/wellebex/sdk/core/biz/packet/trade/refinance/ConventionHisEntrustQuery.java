package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionHisEntrustQuery: convention history entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionHisEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9090;

    public ConventionHisEntrustQuery() {
        super(112, FUNCTION_ID);
    }

    public void setStartDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
