package com.wellebex.armo.sdk.packet.busi.trade.buyback;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgPinZhongQuery: repurchase product kind query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgPinZhongQuery extends TradeQuery {

    public static final int FUNCTION_ID = 7700;

    public BjhgPinZhongQuery(byte[] data) {
        super(data);
    }
}
