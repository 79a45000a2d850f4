package com.wellebex.sdk.core.packet.biz.trade;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's EntrustQuery, written from its callers: the margin non-trade (collateral
 * transfer) entrust query (112/713) by type and date range, which both callers read as 713.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class EntrustQuery extends TradeQueryResult {

    public static final int FUNCTION_ID = 713;

    public EntrustQuery() {
        super(112, FUNCTION_ID);
    }

    public EntrustQuery(byte[] data) {
        super(data);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }

    public void setStartDate(String value) {
        setInfoByParam("start_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
