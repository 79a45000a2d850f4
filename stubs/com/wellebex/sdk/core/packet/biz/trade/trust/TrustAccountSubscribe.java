package com.wellebex.sdk.core.packet.biz.trade.trust;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TrustAccountSubscribe: trust account open.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TrustAccountSubscribe extends TradeQuery {

    public static final int FUNCTION_ID = 8120;

    public TrustAccountSubscribe(byte[] data) {
        super(data);
    }

    public String getResult() {
        return getInfoByParam("result");
    }
}
