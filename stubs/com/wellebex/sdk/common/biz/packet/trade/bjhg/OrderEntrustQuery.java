package com.wellebex.sdk.common.biz.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OrderEntrustQuery: Shenzhen quoted repurchase early buy-back
 * reservation (预约) query. Written from its callers: named fields over the table packet (see
 * TablePacket for the API).
 */
public class OrderEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28514;

    public OrderEntrustQuery() {
        super(FUNCTION_ID);
    }

    public void setEntrustType(String value) {
        setInfoByParam("entrust_type", value);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }
}
