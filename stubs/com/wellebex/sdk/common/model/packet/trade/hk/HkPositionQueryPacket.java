package com.wellebex.sdk.common.model.packet.trade.hk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HkPositionQueryPacket: HK connect holdings query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HkPositionQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7766;

    public HkPositionQueryPacket() {
        super(FUNCTION_ID);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }
}
