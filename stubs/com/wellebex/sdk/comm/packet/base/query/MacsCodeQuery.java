package com.wellebex.sdk.comm.packet.base.query;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;

/**
 * Stand-in for the broker SDK's MacsCodeQuery, written from its callers: the reply to a code query (see StockQueryResponse).
 */
public class MacsCodeQuery extends StockQueryResponse {

    public MacsCodeQuery(byte[] data) {
        super(data);
    }

}
