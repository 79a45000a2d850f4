package com.wellebex.sdk.comm.packet.biz.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgUnexpiredContractQueryPacket: repurchase unexpired contract query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgUnexpiredContractQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7721;

    public BjhgUnexpiredContractQueryPacket() {
        super(FUNCTION_ID);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }
}
