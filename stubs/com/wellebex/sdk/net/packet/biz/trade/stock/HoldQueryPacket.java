package com.wellebex.sdk.net.packet.biz.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's HoldQueryPacket packet (holdings query), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class HoldQueryPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 403;

    public HoldQueryPacket() {
        super(FUNCTION_ID);
    }

    public HoldQueryPacket(byte[] data) {
        super(data);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public String getHoldAccount() {
        return getInfoByParam("stock_account");
    }

    public String getSeatNo() {
        return getInfoByParam("seat_no");
    }

}
