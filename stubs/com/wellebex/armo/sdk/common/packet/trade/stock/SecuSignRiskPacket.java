package com.wellebex.armo.sdk.common.packet.trade.stock;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's SecuSignRiskPacket: risk agreement sign.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class SecuSignRiskPacket extends TradeQuery {

    public static final int FUNCTION_ID = 264;

    public SecuSignRiskPacket() {
        super(FUNCTION_ID);
    }

    public SecuSignRiskPacket(byte[] data) {
        super(data);
    }

    public void setSignData(String value) {
        setInfoByParam("account_info", value);
    }

    public String getSignStatus() {
        return getInfoByParam("sign_status");
    }

    public String getSignInfo() {
        return getInfoByParam("sign_info");
    }
}
