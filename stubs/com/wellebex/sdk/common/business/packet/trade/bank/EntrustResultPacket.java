package com.wellebex.sdk.common.business.packet.trade.bank;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's EntrustResultPacket, written from its callers: reply to an order: entrust_no, error number and text.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class EntrustResultPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 302;

    public EntrustResultPacket() {
        super(FUNCTION_ID);
    }

    public EntrustResultPacket(byte[] data) {
        super(data);
    }

    public String getErrorNum() {
        return getErrorNo();
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
