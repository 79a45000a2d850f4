package com.wellebex.armo.sdk.common.business.trade.hk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HKSpreadQueryPacket: HK price spread query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HKSpreadQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7761;

    public HKSpreadQueryPacket() {
        super(FUNCTION_ID);
    }

    public HKSpreadQueryPacket(byte[] data) {
        super(data);
    }

    public String getEndPrice() {
        return getInfoByParam("end_price");
    }

    public String getSpread() {
        return getInfoByParam("spread");
    }

    public String getBeginPrice() {
        return getInfoByParam("begin_price");
    }

    public String getPriceType() {
        return getInfoByParam("price_type");
    }
}
