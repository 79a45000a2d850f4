package com.wellebex.sdk.common.business.packet.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionEntrustAmountPacket: option enable amount.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionEntrustAmountPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9110;

    public OptionEntrustAmountPacket(byte[] data) {
        super(data);
    }

    public String getAvailableAmount() {
        return getInfoByParam("available_amount");
    }
}
