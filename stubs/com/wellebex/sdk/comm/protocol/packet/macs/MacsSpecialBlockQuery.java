package com.wellebex.sdk.comm.protocol.packet.macs;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;

/**
 * Stand-in for the broker SDK's MacsSpecialBlockQuery, written from its callers: the reply to a code query (see StockQueryResponse).
 */
public class MacsSpecialBlockQuery extends StockQueryResponse {

    public MacsSpecialBlockQuery(byte[] data) {
        super(data);
    }

}
