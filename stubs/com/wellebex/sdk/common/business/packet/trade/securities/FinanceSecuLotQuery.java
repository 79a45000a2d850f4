package com.wellebex.sdk.common.business.packet.trade.securities;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FinanceSecuLotQuery: OTC equity share query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FinanceSecuLotQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10451;

    public FinanceSecuLotQuery() {
        super(FUNCTION_ID);
    }

    public FinanceSecuLotQuery(byte[] data) {
        super(data);
    }

    public String getAvailableAmount() {
        return getInfoByParam("enable_amount");
    }
}
