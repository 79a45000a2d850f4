package com.wellebex.sdk.common.biz.packet.trade.bjhg;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's HisCodePacket, written from its callers: quoted repurchase codes over a date range.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class HisCodePacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 7751;

    public HisCodePacket() {
        super(FUNCTION_ID);
    }

    public HisCodePacket(byte[] data) {
        super(data);
    }

    public void setStartDate(String value) {
        setInfoByParam("start_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
