package com.wellebex.armo.sdk.common.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundEntrustPacket: monetary fund entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 302;

    public FundEntrustPacket(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
