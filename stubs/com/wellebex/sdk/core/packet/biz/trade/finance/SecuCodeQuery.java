package com.wellebex.sdk.core.packet.biz.trade.finance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's SecuCodeQuery: bank product code query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class SecuCodeQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10300;

    public SecuCodeQuery() {
        super(FUNCTION_ID);
    }

    public SecuCodeQuery(byte[] data) {
        super(data);
    }

    public String getName() {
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

    public String getRiskLevel() {
        return getInfoByParam("prod_risk_level");
    }

    public String getContractFlag() {
        return getInfoByParam("econtract_flag");
    }

    public String getContractContent() {
        return getInfoByParam("econtract_content");
    }
}
