package com.wellebex.sdk.common.model.packet.trade.account;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's AccountModifyPasswordPacket, written from its callers: password change reply.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class AccountModifyPasswordPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 201;

    public AccountModifyPasswordPacket() {
        super(FUNCTION_ID);
    }

    public AccountModifyPasswordPacket(byte[] data) {
        super(data);
    }
}
