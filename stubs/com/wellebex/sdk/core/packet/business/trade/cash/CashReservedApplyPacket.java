package com.wellebex.sdk.core.packet.business.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashReservedApplyPacket: cash reserved withdraw apply.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashReservedApplyPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28412;

    public CashReservedApplyPacket() {
        super(FUNCTION_ID);
    }

    public void setReserveDate(String value) {
        setInfoByParam("reserve_date", value);
    }

    public void setReserveAmount(String value) {
        setInfoByParam("reserve_amount", value);
    }

    public void setProductCode(String value) {
        setInfoByParam("product_code", value);
    }
}
