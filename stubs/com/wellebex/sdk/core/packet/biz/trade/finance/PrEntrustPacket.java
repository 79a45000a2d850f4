package com.wellebex.sdk.core.packet.biz.trade.finance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's PrEntrustPacket: bank product today's entrust query (also the
 * withdrawable rows of the bank withdraw page).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class PrEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 10330;

    public PrEntrustPacket() {
        super(FUNCTION_ID);
    }
}
