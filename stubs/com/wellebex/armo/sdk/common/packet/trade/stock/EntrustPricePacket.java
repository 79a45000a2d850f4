package com.wellebex.armo.sdk.common.packet.trade.stock;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EntrustPricePacket, written from its callers: reply with the buyable amount, lot size and board (enable_amount, amount_per_hand, stock_plate).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class EntrustPricePacket extends TradeQuery {

    public static final int FUNCTION_ID = 7763;

    public EntrustPricePacket() {
        super(FUNCTION_ID);
    }

    public EntrustPricePacket(byte[] data) {
        super(data);
    }

    public String getErrorNum() {
        return getErrorNo();
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
