package com.wellebex.sdk.comm.packet.biz.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginDelistSignPacket: credit delisting agreement sign.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginDelistSignPacket extends TradeQuery {

    public static final int FUNCTION_ID = 262;

    public MarginDelistSignPacket() {
        super(112, FUNCTION_ID);
    }

    public void setAccountInfo(String value) {
        setInfoByParam("account_info", value);
    }
}
