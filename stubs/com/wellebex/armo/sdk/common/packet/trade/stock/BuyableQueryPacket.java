package com.wellebex.armo.sdk.common.packet.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's BuyableQueryPacket packet (buyable amount query), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class BuyableQueryPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 301;

    public BuyableQueryPacket() {
        super(FUNCTION_ID);
    }

    public BuyableQueryPacket(byte[] data) {
        super(data);
    }

    public String getBuyableInfo() {
        return getInfoByParam("buyable_info");
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

}
