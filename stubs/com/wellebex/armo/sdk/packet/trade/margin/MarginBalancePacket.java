package com.wellebex.armo.sdk.packet.trade.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginBalancePacket: credit account fund query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginBalancePacket extends TradeQuery {

    public static final int FUNCTION_ID = 405;

    public MarginBalancePacket(byte[] data) {
        super(data);
    }

    public String getAssetBalance() {
        return getInfoByParam("asset_balance");
    }
}
