package com.wellebex.sdk.common.packet.biz.trade.query;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ExchangeQueryPacket: the holdings query (403) of one market.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ExchangeQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 403;

    public ExchangeQueryPacket() {
        super(FUNCTION_ID);
    }

    public void setPosition(String value) {
        setInfoByParam("position_str", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }
}
