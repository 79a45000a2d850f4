package com.wellebex.sdk.core.packet.biz.trade.trust;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TrustEntrustHistoryQuery: trust history entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TrustEntrustHistoryQuery extends TradeQuery {

    public static final int FUNCTION_ID = 8116;

    public TrustEntrustHistoryQuery() {
        super(FUNCTION_ID);
    }

    public void setBeginDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
