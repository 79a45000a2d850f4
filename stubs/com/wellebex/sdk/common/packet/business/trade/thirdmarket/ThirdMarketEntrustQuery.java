package com.wellebex.sdk.common.packet.business.trade.thirdmarket;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ThirdMarketEntrustQuery: third market entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ThirdMarketEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 333;

    public ThirdMarketEntrustQuery() {
        super(FUNCTION_ID);
    }

    public ThirdMarketEntrustQuery(byte[] data) {
        super(data);
    }

    public void setQueryMode(String value) {
        setInfoByParam("query_mode", value);
    }

    public void setQueryDirection(String value) {
        setInfoByParam("query_direction", value);
    }

    public void setSortType(String value) {
        setInfoByParam("sort_type", value);
    }

    public String getAgreementNo() {
        return getInfoByParam("agreement_no");
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }

    public void setRequestNum(String value) {
        setInfoByParam("request_num", value);
    }
}
