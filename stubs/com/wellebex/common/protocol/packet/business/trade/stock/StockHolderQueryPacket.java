package com.wellebex.common.protocol.packet.business.trade.stock;

import com.wellebex.comm.packet.biz.core.trade.stock.QueryHolderPacket;

/**
 * Stand-in for the broker SDK's StockHolderQueryPacket, written from its callers: stock accounts reply.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class StockHolderQueryPacket extends QueryHolderPacket {

    public static final int FUNCTION_ID = 407;

    public StockHolderQueryPacket() {
        super();
    }

    public StockHolderQueryPacket(byte[] data) {
        super(data);
    }
}
