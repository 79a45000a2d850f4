package com.wellebex.sdk.core.packet.biz.trade.trust;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TrustEntrustQuery: trust entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TrustEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 8114;

    public TrustEntrustQuery() {
        super(FUNCTION_ID);
    }
}
