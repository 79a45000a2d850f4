package com.wellebex.sdk.protocol.biz.packet.goldenidea;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's GoldIdeaApplyCardPacket: golden idea card apply.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class GoldIdeaApplyCardPacket extends TradeQuery {

    public static final int FUNCTION_ID = 710111;

    public GoldIdeaApplyCardPacket() {
        super(FUNCTION_ID);
    }

    public GoldIdeaApplyCardPacket(byte[] data) {
        super(data);
    }

    public void setClientId(String value) {
        setInfoByParam("client_id", value);
    }

    public void setProductId(String value) {
        setInfoByParam("product_id", value);
    }
}
