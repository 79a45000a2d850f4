package com.wellebex.sdk.common.business.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ProductListPacket: cash product list.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ProductListPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7413;

    public ProductListPacket(byte[] data) {
        super(data);
    }

    public String getFundCode() {
        return getInfoByParam("fund_code");
    }

    public String getFundName() {
        return getInfoByParam("fund_name");
    }

    public String getStockAccount() {
        return getInfoByParam("stock_account");
    }
}
