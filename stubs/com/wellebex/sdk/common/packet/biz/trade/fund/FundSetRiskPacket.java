package com.wellebex.sdk.common.packet.biz.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundSetRiskPacket: fund risk level set.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundSetRiskPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28307;

    public FundSetRiskPacket(byte[] data) {
        super(data);
    }

    public String getRiskLevelName() {
        return getInfoByParam("risk_level_name");
    }

    public String getRiskLevel() {
        return getInfoByParam("risk_level");
    }
}
