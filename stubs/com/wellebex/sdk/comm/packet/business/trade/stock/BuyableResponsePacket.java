package com.wellebex.sdk.comm.packet.business.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's BuyableResponsePacket packet (buyable amount reply), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class BuyableResponsePacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 301;

    public BuyableResponsePacket() {
        super(FUNCTION_ID);
    }

    public BuyableResponsePacket(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

}
