package com.wellebex.sdk.comm.packet.biz.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgReservationCancelQueryPacket: repurchase reservation cancel query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgReservationCancelQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28352;

    public BjhgReservationCancelQueryPacket() {
        super(FUNCTION_ID);
    }
}
