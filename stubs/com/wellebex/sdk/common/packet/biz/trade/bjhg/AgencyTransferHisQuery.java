package com.wellebex.sdk.common.packet.biz.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's AgencyTransferHisQuery: agency transfer history query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class AgencyTransferHisQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28508;

    public AgencyTransferHisQuery() {
        super(FUNCTION_ID);
    }

    public void setStartDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
