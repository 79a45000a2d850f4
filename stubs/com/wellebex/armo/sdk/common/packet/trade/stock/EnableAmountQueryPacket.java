package com.wellebex.armo.sdk.common.packet.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's EnableAmountQueryPacket packet (sellable amount query), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class EnableAmountQueryPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 300;

    public EnableAmountQueryPacket() {
        super(FUNCTION_ID);
    }

    public EnableAmountQueryPacket(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

}
