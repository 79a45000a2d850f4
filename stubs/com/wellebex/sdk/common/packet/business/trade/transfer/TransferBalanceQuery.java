package com.wellebex.sdk.common.packet.business.trade.transfer;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TransferBalanceQuery: futures transfer balance query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TransferBalanceQuery extends TradeQuery {

    public static final int FUNCTION_ID = 1013;

    public TransferBalanceQuery(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
