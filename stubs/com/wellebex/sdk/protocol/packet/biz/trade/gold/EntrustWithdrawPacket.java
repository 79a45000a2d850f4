package com.wellebex.sdk.protocol.packet.biz.trade.gold;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's EntrustWithdrawPacket, written from its callers: cancel of an order (serial_no / init_date), and its reply.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class EntrustWithdrawPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 304;

    public EntrustWithdrawPacket() {
        super(FUNCTION_ID);
    }

    public EntrustWithdrawPacket(byte[] data) {
        super(data);
    }

    public String getErrorNum() {
        return getErrorNo();
    }

    public void setSerialNo(String value) {
        setInfoByParam("serial_no", value);
    }

    public void setInitDate(String value) {
        setInfoByParam("init_date", value);
    }
}
