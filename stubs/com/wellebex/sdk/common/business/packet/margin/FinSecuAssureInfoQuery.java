package com.wellebex.sdk.common.business.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FinSecuAssureInfoQuery: special margin assure info query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FinSecuAssureInfoQuery extends TradeQuery {

    public static final int FUNCTION_ID = 714;

    public FinSecuAssureInfoQuery() {
        super(112, FUNCTION_ID);
    }
}
