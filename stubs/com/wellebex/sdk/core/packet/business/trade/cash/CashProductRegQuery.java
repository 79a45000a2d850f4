package com.wellebex.sdk.core.packet.business.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashProductRegQuery: cash product agreement query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashProductRegQuery extends TradeQuery {

    public static final int FUNCTION_ID = 7470;

    public CashProductRegQuery() {
        super(FUNCTION_ID);
    }

    public CashProductRegQuery(byte[] data) {
        super(data);
    }

    public String getProductCode() {
        return getInfoByParam("product_code");
    }

    public String getValidDate() {
        return getInfoByParam("valid_date");
    }

    public String getExpiryDate() {
        return getInfoByParam("expiry_date");
    }

    public String getProductId() {
        return getInfoByParam("product_id");
    }

    public String getStatus() {
        return getInfoByParam("status");
    }

    public String getProductName() {
        return getInfoByParam("product_name");
    }
}
