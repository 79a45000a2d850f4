package com.wellebex.sdk.core.packet.business.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashReservedQuery: cash reserved withdraw query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashReservedQuery extends TradeQuery {

    public static final int FUNCTION_ID = 513;

    public CashReservedQuery() {
        super(FUNCTION_ID);
    }

    public CashReservedQuery(byte[] data) {
        super(data);
    }

    public String getProductCode() {
        return getInfoByParam("product_code");
    }

    public String getReserveBalance() {
        return getInfoByParam("reserve_balance");
    }

    public String getValidDate() {
        return getInfoByParam("valid_date");
    }
}
