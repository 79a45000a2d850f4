package com.wellebex.sdk.comm.protocol.quote.market.data.model;

import com.wellebex.sdk.comm.protocol.body.quote.market.model.SingleMarketInfo;

/**
 * Stand-in for the broker SDK's market info, written from its callers (see SingleMarketInfo).
 */
public class MarketInfo extends SingleMarketInfo {

    public MarketInfo(int code, String name) {
        super(code, name);
    }
}
