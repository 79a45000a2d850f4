package com.wellebex.sdk.comm.packet.business.quote.query;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;

/**
 * Stand-in for the broker SDK's StockNameQueryPacket, written from its callers: the reply to a code query (see StockQueryResponse).
 */
public class StockNameQueryPacket extends StockQueryResponse {

    public StockNameQueryPacket(byte[] data) {
        super(data);
    }

}
