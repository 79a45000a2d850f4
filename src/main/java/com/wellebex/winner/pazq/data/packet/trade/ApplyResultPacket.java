package com.wellebex.winner.pazq.data.packet.trade;

import com.wellebex.armo.sdk.packet.business.trade.TradeDataPacket;

/**
 * Answer of the batch new-stock apply (1731): one row per stock applied for, with stock_code,
 * entrust_no, error_no ("0" when taken) and error_info.
 */
public class ApplyResultPacket extends TradeDataPacket {

    public static final int FUNCTION_ID = 1731;

    public ApplyResultPacket(byte[] data) {
        super(data);
    }
}
