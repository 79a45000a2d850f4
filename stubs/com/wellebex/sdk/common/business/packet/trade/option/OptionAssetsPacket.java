package com.wellebex.sdk.common.business.packet.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionAssetsPacket: option fund query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionAssetsPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9106;

    public OptionAssetsPacket() {
        super(FUNCTION_ID);
    }

    public OptionAssetsPacket(byte[] data) {
        super(data);
    }

    public String getAvailableFunds() {
        return getInfoByParam("enable_balance");
    }
}
