package com.wellebex.sdk.common.packet.biz.trade.strait;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's StraitBillQueryPacket: strait bill query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class StraitBillQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1521;

    public StraitBillQueryPacket() {
        super(FUNCTION_ID);
        // the strait side of the futures interface (the same function ids as the futures pages)
        setInfoByParam("market_type", "strait");
    }

    public StraitBillQueryPacket(byte[] data) {
        super(data);
    }

    public void setBeginDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }

    public String getBillContent() {
        return getInfoByParam("bill_content");
    }
}
