package com.wellebex.sdk.core.packet.business.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashReservedDateQuery: cash reserved date query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashReservedDateQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28413;

    public CashReservedDateQuery() {
        super(FUNCTION_ID);
    }

    public CashReservedDateQuery(byte[] data) {
        super(data);
    }

    public void setProductCode(String value) {
        setInfoByParam("product_code", value);
    }

    public String getReservedDate() {
        return getInfoByParam("reserve_date");
    }
}
