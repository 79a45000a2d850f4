package com.wellebex.sdk.core.packet.biz.trade.trust;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TrustDeliveryQuery: trust delivery query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TrustDeliveryQuery extends TradeQuery {

    public static final int FUNCTION_ID = 8117;

    public TrustDeliveryQuery() {
        super(FUNCTION_ID);
    }
}
