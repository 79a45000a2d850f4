package com.wellebex.sdk.core.packet.business.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashReservedRegPacket: cash reserved withdraw register.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashReservedRegPacket extends TradeQuery {

    public static final int FUNCTION_ID = 511;

    public CashReservedRegPacket() {
        super(FUNCTION_ID);
    }

    public void setProductCode(String value) {
        setInfoByParam("product_code", value);
    }

    public void setReserveDate(String value) {
        setInfoByParam("reserve_date", value);
    }

    public void setReserveAmount(String value) {
        setInfoByParam("reserve_amount", value);
    }
}
