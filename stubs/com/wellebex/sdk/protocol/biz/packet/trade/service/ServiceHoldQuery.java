package com.wellebex.sdk.protocol.biz.packet.trade.service;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ServiceHoldQuery: service product holdings query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ServiceHoldQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10011;

    public ServiceHoldQuery() {
        super(FUNCTION_ID);
    }
}
