package com.wellebex.sdk.common.model.packet.trade;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's ResponseParser, written from its callers: a trade table packet (the same API as TradeQueryResult, see TablePacket).
 */
public class ResponseParser extends TradeQueryResult {

    public ResponseParser() {
        super();
    }

    public ResponseParser(int functionId) {
        super(functionId);
    }

    public ResponseParser(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public ResponseParser(byte[] data) {
        super(data);
    }

}
