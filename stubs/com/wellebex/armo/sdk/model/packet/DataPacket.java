package com.wellebex.armo.sdk.model.packet;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's DataPacket, written from its callers: a trade table packet (the same API as TradeQueryResult, see TablePacket).
 */
public class DataPacket extends TradeQueryResult {

    public DataPacket() {
        super();
    }

    public DataPacket(int functionId) {
        super(functionId);
    }

    public DataPacket(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public DataPacket(byte[] data) {
        super(data);
    }

}
