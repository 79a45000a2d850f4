package com.wellebex.sdk.core.business.packet.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's EntrustEnablePacket, written from its callers: reply with the buyable amount (enable_amount).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class EntrustEnablePacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 301;

    public EntrustEnablePacket() {
        super(FUNCTION_ID);
    }

    public EntrustEnablePacket(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
