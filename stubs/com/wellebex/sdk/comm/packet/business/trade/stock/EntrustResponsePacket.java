package com.wellebex.sdk.comm.packet.business.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's EntrustResponsePacket packet (stock order reply), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class EntrustResponsePacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 302;

    public EntrustResponsePacket() {
        super(FUNCTION_ID);
    }

    public EntrustResponsePacket(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

}
