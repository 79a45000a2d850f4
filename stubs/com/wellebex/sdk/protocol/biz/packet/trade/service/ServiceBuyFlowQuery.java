package com.wellebex.sdk.protocol.biz.packet.trade.service;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ServiceBuyFlowQuery: service product purchase flow query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ServiceBuyFlowQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10012;

    public ServiceBuyFlowQuery() {
        super(FUNCTION_ID);
    }

    public void setQueryMode(String value) {
        setInfoByParam("query_mode", value);
    }
}
