package com.wellebex.sdk.biz.packet.common.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionCoveredResultPacket: option covered lock/unlock.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionCoveredResultPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9131;

    public OptionCoveredResultPacket(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
