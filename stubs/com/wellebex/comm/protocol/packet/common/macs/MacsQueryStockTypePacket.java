package com.wellebex.comm.protocol.packet.common.macs;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MacsQueryStockTypePacket, written from its callers: stock type reply (stock_code, market_code).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class MacsQueryStockTypePacket extends BizPacket {

    public static final int FUNCTION_ID = 221;

    public MacsQueryStockTypePacket() {
        super(203, FUNCTION_ID);
    }

    public MacsQueryStockTypePacket(byte[] data) {
        super(data);
    }

    public String getMarketCode() {
        return getInfoByParam("market_code");
    }

    public String getStockCode() {
        return getInfoByParam("stock_code");
    }
}
