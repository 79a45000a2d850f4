package com.wellebex.sdk.common.business.packet.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionEntrustPacket: option entrust / exercise.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9111;

    public OptionEntrustPacket(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
