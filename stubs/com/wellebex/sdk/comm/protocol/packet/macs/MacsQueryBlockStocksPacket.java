package com.wellebex.sdk.comm.protocol.packet.macs;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;

/**
 * Stand-in for the broker SDK's MacsQueryBlockStocksPacket, written from its callers: the reply to a code query (see StockQueryResponse).
 */
public class MacsQueryBlockStocksPacket extends StockQueryResponse {

    public MacsQueryBlockStocksPacket(byte[] data) {
        super(data);
    }

}
