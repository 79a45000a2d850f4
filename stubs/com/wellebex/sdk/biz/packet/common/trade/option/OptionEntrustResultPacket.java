package com.wellebex.sdk.biz.packet.common.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionEntrustResultPacket: option entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionEntrustResultPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9111;

    public OptionEntrustResultPacket(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
