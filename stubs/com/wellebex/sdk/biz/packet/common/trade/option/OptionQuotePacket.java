package com.wellebex.sdk.biz.packet.common.trade.option;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OptionQuotePacket: option quote.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OptionQuotePacket extends TradeQuery {

    public static final int FUNCTION_ID = 395;

    public OptionQuotePacket(byte[] data) {
        super(data);
    }

    public String getLastPrice() {
        return getInfoByParam("last_price");
    }

    public String getBidPrice() {
        return getInfoByParam("bid_price");
    }

    public String getAskPrice() {
        return getInfoByParam("ask_price");
    }
}
