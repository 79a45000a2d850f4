package com.wellebex.sdk.common.packet.biz.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ClientCreditStockQuery: client credit stock allocation query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ClientCreditStockQuery extends TradeQuery {

    public static final int FUNCTION_ID = 727;

    public ClientCreditStockQuery() {
        super(112, FUNCTION_ID);
    }
}
