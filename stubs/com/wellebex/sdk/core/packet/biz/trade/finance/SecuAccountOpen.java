package com.wellebex.sdk.core.packet.biz.trade.finance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's SecuAccountOpen: bank product account open.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class SecuAccountOpen extends TradeQuery {

    public static final int FUNCTION_ID = 10320;

    public SecuAccountOpen(byte[] data) {
        super(data);
    }

    public String getAccountNo() {
        return getInfoByParam("prodta_account");
    }
}
