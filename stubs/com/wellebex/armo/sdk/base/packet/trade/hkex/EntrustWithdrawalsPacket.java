package com.wellebex.armo.sdk.base.packet.trade.hkex;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's EntrustWithdrawalsPacket, written from its callers: HK connect cancel reply.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class EntrustWithdrawalsPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 7765;

    public EntrustWithdrawalsPacket() {
        super(FUNCTION_ID);
    }

    public EntrustWithdrawalsPacket(byte[] data) {
        super(data);
    }
}
