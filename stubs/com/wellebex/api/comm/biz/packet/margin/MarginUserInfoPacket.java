package com.wellebex.api.comm.biz.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginUserInfoPacket: credit user info query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginUserInfoPacket extends TradeQuery {

    public static final int FUNCTION_ID = 415;

    public MarginUserInfoPacket(byte[] data) {
        super(data);
    }
}
