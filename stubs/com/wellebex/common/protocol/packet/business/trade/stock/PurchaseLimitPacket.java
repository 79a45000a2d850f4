package com.wellebex.common.protocol.packet.business.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's PurchaseLimitPacket, written from its callers: new-stock quota reply (enable_amount).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class PurchaseLimitPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 28525;

    public PurchaseLimitPacket() {
        super(FUNCTION_ID);
    }

    public PurchaseLimitPacket(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
