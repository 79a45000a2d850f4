package com.wellebex.sdk.core.packet.biz.trade.finance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's DeliveryHistoryQuery: delivery history query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class DeliveryHistoryQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10017;

    public DeliveryHistoryQuery() {
        super(FUNCTION_ID);
    }

    public void setStartDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
