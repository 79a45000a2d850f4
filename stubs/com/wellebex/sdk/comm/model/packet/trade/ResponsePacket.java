package com.wellebex.sdk.comm.model.packet.trade;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's ResponsePacket, written from its callers: a trade table packet (the same API as TradeQueryResult, see TablePacket).
 */
public class ResponsePacket extends TradeQueryResult {

    public ResponsePacket() {
        super();
    }

    public ResponsePacket(int functionId) {
        super(functionId);
    }

    public ResponsePacket(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public ResponsePacket(byte[] data) {
        super(data);
    }

}
