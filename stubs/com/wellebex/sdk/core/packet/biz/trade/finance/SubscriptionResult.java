package com.wellebex.sdk.core.packet.biz.trade.finance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's SubscriptionResult: bank product subscription reply.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class SubscriptionResult extends TradeQuery {

    public static final int FUNCTION_ID = 10311;

    public SubscriptionResult(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
