package com.wellebex.armo.sdk.packet.business.trade;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TransferQueryPacket: bank transfer records query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TransferQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 501;

    public TransferQueryPacket(byte[] data) {
        super(data);
    }
}
