package com.wellebex.sdk.biz.packet.common.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionContractHoldPacket: option contract holdings query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionContractHoldPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9105;

    public OptionContractHoldPacket() {
        super(FUNCTION_ID);
    }
}
