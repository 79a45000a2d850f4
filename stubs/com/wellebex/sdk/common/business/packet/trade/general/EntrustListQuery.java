package com.wellebex.sdk.common.business.packet.trade.general;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's EntrustListQuery, written from its callers: today's orders.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class EntrustListQuery extends TradeQueryResult {

    public static final int FUNCTION_ID = 401;

    public EntrustListQuery() {
        super(FUNCTION_ID);
    }

    public EntrustListQuery(byte[] data) {
        super(data);
    }
}
