package com.wellebex.sdk.common.core.trade.packet;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's TradePacket, written from its callers: a trade table packet (the same API as TradeQueryResult, see TablePacket).
 */
public class TradePacket extends TradeQueryResult {

    public TradePacket() {
        super();
    }

    public TradePacket(int functionId) {
        super(functionId);
    }

    public TradePacket(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public TradePacket(byte[] data) {
        super(data);
    }

}
