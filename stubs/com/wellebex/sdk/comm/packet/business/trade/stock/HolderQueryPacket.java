package com.wellebex.sdk.comm.packet.business.trade.stock;

import com.wellebex.comm.packet.biz.core.trade.stock.QueryHolderPacket;

/**
 * Stand-in for the broker SDK's HolderQueryPacket, written from its callers: stock accounts reply.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class HolderQueryPacket extends QueryHolderPacket {

    public static final int FUNCTION_ID = 407;

    public HolderQueryPacket() {
        super();
    }

    public HolderQueryPacket(byte[] data) {
        super(data);
    }
}
