package com.wellebex.sdk.comm.packet.biz.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginRiskSignPacket: credit risk agreement sign.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginRiskSignPacket extends TradeQuery {

    public static final int FUNCTION_ID = 264;

    public MarginRiskSignPacket() {
        super(112, FUNCTION_ID);
    }

    public void setAccountInfo(String value) {
        setInfoByParam("account_info", value);
    }
}
