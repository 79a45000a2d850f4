package com.wellebex.sdk.core.packet.biz.trade;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CreditRequestPacket: credit request (function id given by caller).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CreditRequestPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28573;

    public CreditRequestPacket(int functionId) {
        super(112, functionId);
    }

    public CreditRequestPacket(byte[] data) {
        super(data);
    }
}
