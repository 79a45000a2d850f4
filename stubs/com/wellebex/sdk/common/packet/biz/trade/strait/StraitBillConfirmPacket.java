package com.wellebex.sdk.common.packet.biz.trade.strait;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's StraitBillConfirmPacket: strait bill confirm.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class StraitBillConfirmPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1008;

    public StraitBillConfirmPacket() {
        super(FUNCTION_ID);
        // the strait side of the futures interface (the same function ids as the futures pages)
        setInfoByParam("market_type", "strait");
    }

    public StraitBillConfirmPacket(byte[] data) {
        super(data);
    }

    public void setConfirmDate(String value) {
        setInfoByParam("confirm_date", value);
    }

    public void setConfirmTime(String value) {
        setInfoByParam("confirm_time", value);
    }
}
