package com.wellebex.sdk.comm.packet.biz.trade.suitable;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's AdequacyLevelSetPacket: adequacy (suitability) risk level setting.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class AdequacyLevelSetPacket extends TradeQuery {

    public static final int FUNCTION_ID = 240;

    public AdequacyLevelSetPacket() {
        super(FUNCTION_ID);
    }

    public AdequacyLevelSetPacket(byte[] data) {
        super(data);
    }

    public void setRiskLevel(String value) {
        setInfoByParam("risk_level", value);
    }
}
