package com.wellebex.sdk.core.packet.biz.trade.finance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's SecuLotQuery: bank product share query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class SecuLotQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10351;

    public SecuLotQuery() {
        super(FUNCTION_ID);
    }

    public SecuLotQuery(byte[] data) {
        super(data);
    }

    public String getAmount() {
        return getInfoByParam("enable_amount");
    }
}
