package com.wellebex.sdk.common.model.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginChangeUserPwdPacket: credit account password change.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginChangeUserPwdPacket extends TradeQuery {

    public static final int FUNCTION_ID = 201;

    public MarginChangeUserPwdPacket(byte[] data) {
        super(data);
    }
}
