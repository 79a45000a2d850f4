package com.wellebex.sdk.comm.packet.trade.query;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginAssetPacket: credit asset query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginAssetPacket extends TradeQuery {

    public static final int FUNCTION_ID = 705;

    public MarginAssetPacket(byte[] data) {
        super(data);
    }

    public String getAvailableMargin() {
        return getInfoByParam("enable_bail_balance");
    }
}
