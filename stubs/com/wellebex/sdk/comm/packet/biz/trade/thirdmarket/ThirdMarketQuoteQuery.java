package com.wellebex.sdk.comm.packet.biz.trade.thirdmarket;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ThirdMarketQuoteQuery: third market quote query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ThirdMarketQuoteQuery extends TradeQuery {

    public static final int FUNCTION_ID = 393;

    public ThirdMarketQuoteQuery(byte[] data) {
        super(data);
    }

    public String getConferNo() {
        return getInfoByParam("confer_no");
    }

    public String getPrice() {
        return getInfoByParam("price");
    }

    public String getQuantity() {
        return getInfoByParam("entrust_amount");
    }

    public String getSeatNo() {
        return getInfoByParam("seat_no");
    }
}
