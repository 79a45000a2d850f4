package com.wellebex.sdk.common.model.packet.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's StockModifyPasswordPacket, written from its callers: password change reply.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class StockModifyPasswordPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 201;

    public StockModifyPasswordPacket() {
        super(FUNCTION_ID);
    }

    public StockModifyPasswordPacket(byte[] data) {
        super(data);
    }

    public String getErrorNum() {
        return getErrorNo();
    }
}
