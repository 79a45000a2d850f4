package com.wellebex.sdk.common.business.packet.trade.otc;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OtcOpenedAccountsPacket: OTC opened accounts query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OtcOpenedAccountsPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7417;

    public OtcOpenedAccountsPacket(byte[] data) {
        super(data);
    }

    public String getProdtaNo() {
        return getInfoByParam("prodta_no");
    }
}
