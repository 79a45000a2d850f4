package com.wellebex.sdk.common.biz.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HisEntrustPacket: Shenzhen quoted repurchase history entrust query
 * between two dates. Written from its callers: named fields over the table packet (see TablePacket
 * for the API).
 */
public class HisEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28522;

    public HisEntrustPacket() {
        super(FUNCTION_ID);
    }

    public void setStartDate(String value) {
        setInfoByParam("start_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
