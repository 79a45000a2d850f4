package com.wellebex.sdk.common.model.packet.trade.hk;

import com.wellebex.armo.sdk.common.business.trade.hk.HKSpreadQueryPacket;

/**
 * Stand-in for the broker SDK's HkSpreadQueryPacket: HK price spread query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HkSpreadQueryPacket extends HKSpreadQueryPacket {

    public static final int FUNCTION_ID = 7761;

    public HkSpreadQueryPacket() {
        super();
    }

    public HkSpreadQueryPacket(byte[] data) {
        super(data);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }

    public void setMarketType(String value) {
        setInfoByParam("market_type", value);
    }
}
