package com.wellebex.sdk.common.business.packet.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionTodayEntrustPacket: option today entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionTodayEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9102;

    public OptionTodayEntrustPacket() {
        super(FUNCTION_ID);
    }
}
