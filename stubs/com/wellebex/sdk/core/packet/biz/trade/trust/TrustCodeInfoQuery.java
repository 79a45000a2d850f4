package com.wellebex.sdk.core.packet.biz.trade.trust;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TrustCodeInfoQuery: trust product code query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TrustCodeInfoQuery extends TradeQuery {

    public static final int FUNCTION_ID = 8100;

    public TrustCodeInfoQuery() {
        super(FUNCTION_ID);
    }

    public TrustCodeInfoQuery(byte[] data) {
        super(data);
    }

    public String getProdName() {
        return getInfoByParam("prod_name");
    }

    public String getDate() {
        return getInfoByParam("prod_date");
    }

    public String getYield() {
        return getInfoByParam("prod_yield");
    }

    public String getProdtaNo() {
        return getInfoByParam("prodta_no");
    }
}
