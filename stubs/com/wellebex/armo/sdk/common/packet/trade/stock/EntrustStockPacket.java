package com.wellebex.armo.sdk.common.packet.trade.stock;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EntrustStockPacket, written from its callers: reply with the sellable amount and lot size (enable_amount, amount_per_hand).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class EntrustStockPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7762;

    public EntrustStockPacket() {
        super(FUNCTION_ID);
    }

    public EntrustStockPacket(byte[] data) {
        super(data);
    }

    public String getErrorNum() {
        return getErrorNo();
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
