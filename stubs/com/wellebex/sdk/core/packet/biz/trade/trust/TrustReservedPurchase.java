package com.wellebex.sdk.core.packet.biz.trade.trust;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TrustReservedPurchase: trust reserved purchase.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TrustReservedPurchase extends TradeQuery {

    public static final int FUNCTION_ID = 8111;

    public TrustReservedPurchase(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
