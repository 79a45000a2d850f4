package com.wellebex.sdk.common.model.packet.trade.futures;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FutsModifyClientPasswdPacket: futures password change.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FutsModifyClientPasswdPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28018;

    public FutsModifyClientPasswdPacket(byte[] data) {
        super(data);
    }
}
