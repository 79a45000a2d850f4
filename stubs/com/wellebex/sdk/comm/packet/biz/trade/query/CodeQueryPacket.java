package com.wellebex.sdk.comm.packet.biz.trade.query;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;

/**
 * Stand-in for the broker SDK's CodeQueryPacket, written from its callers: the reply to a code query (see StockQueryResponse).
 */
public class CodeQueryPacket extends StockQueryResponse {

    public CodeQueryPacket(byte[] data) {
        super(data);
    }

}
