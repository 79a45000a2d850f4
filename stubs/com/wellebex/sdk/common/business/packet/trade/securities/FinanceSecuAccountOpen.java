package com.wellebex.sdk.common.business.packet.trade.securities;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FinanceSecuAccountOpen: OTC equity account open.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FinanceSecuAccountOpen extends TradeQuery {

    public static final int FUNCTION_ID = 10420;

    public FinanceSecuAccountOpen(byte[] data) {
        super(data);
    }

    public String getAccount() {
        return getInfoByParam("prodta_account");
    }
}
