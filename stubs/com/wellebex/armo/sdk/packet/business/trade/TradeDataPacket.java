package com.wellebex.armo.sdk.packet.business.trade;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's TradeDataPacket, written from its callers: a trade reply read as a table.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class TradeDataPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 0;

    public TradeDataPacket() {
        super(FUNCTION_ID);
    }

    public TradeDataPacket(byte[] data) {
        super(data);
    }
}
