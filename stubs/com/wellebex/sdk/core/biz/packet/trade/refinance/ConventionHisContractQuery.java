package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionHisContractQuery: convention history contract query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionHisContractQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9091;

    public ConventionHisContractQuery() {
        super(112, FUNCTION_ID);
    }

    public void setStartDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
