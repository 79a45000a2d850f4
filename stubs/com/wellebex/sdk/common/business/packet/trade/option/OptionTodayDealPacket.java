package com.wellebex.sdk.common.business.packet.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionTodayDealPacket: option today deal query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionTodayDealPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9103;

    public OptionTodayDealPacket() {
        super(FUNCTION_ID);
    }
}
