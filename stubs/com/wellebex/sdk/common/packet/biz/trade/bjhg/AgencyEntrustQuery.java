package com.wellebex.sdk.common.packet.biz.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's AgencyEntrustQuery: agency entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class AgencyEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 258;

    public AgencyEntrustQuery() {
        super(FUNCTION_ID);
    }
}
