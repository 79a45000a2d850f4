package com.wellebex.sdk.core.packet.business.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashReservedCancelPacket: cash reserved withdraw cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashReservedCancelPacket extends TradeQuery {

    public static final int FUNCTION_ID = 512;

    public CashReservedCancelPacket() {
        super(FUNCTION_ID);
    }

    public void setProductCode(String value) {
        setInfoByParam("product_code", value);
    }
}
