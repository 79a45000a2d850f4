package com.wellebex.armo.sdk.common.packet;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's TradeQuery, written from its callers: a trade table packet (the same API as TradeQueryResult, see TablePacket).
 */
public class TradeQuery extends TradeQueryResult {

    public TradeQuery() {
        super();
    }

    public TradeQuery(int functionId) {
        super(functionId);
    }

    public TradeQuery(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public TradeQuery(byte[] data) {
        super(data);
    }

}
