package com.wellebex.sdk.common.biz.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashOrderPacket: cash (bjhg) order / cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashOrderPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28513;

    public CashOrderPacket() {
        super(FUNCTION_ID);
    }

    public CashOrderPacket(byte[] data) {
        super(data);
    }

    public void setBalance(String value) {
        setInfoByParam("occur_balance", value);
    }

    public void setOperation(String value) {
        setInfoByParam("operation", value);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }
}
