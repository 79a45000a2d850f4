package com.wellebex.sdk.common.packet.biz.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's AgencyCancelPacket: agency (quote repurchase) entrust cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class AgencyCancelPacket extends TradeQuery {

    public static final int FUNCTION_ID = 256;

    public AgencyCancelPacket() {
        super(FUNCTION_ID);
    }
}
