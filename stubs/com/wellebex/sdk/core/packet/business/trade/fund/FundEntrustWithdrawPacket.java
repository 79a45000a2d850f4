package com.wellebex.sdk.core.packet.business.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundEntrustWithdrawPacket: fund entrust withdraw.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundEntrustWithdrawPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7404;

    public FundEntrustWithdrawPacket(byte[] data) {
        super(data);
    }
}
