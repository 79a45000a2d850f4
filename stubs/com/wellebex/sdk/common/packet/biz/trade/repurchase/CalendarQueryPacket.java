package com.wellebex.sdk.common.packet.biz.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CalendarQueryPacket: stock pledge repurchase repayment calendar.
 * Written from its callers: a plain table packet (see TablePacket for the API).
 */
public class CalendarQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7787;

    public CalendarQueryPacket() {
        super(FUNCTION_ID);
    }
}
