package com.wellebex.sdk.core.packet.biz.trade.finance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FinanceSecuCodeQuery: OTC equity product code query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FinanceSecuCodeQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10400;

    public FinanceSecuCodeQuery() {
        super(FUNCTION_ID);
    }

    public FinanceSecuCodeQuery(byte[] data) {
        super(data);
    }

    public String getProdtaNo() {
        return getInfoByParam("prodta_no");
    }

    public String getProdName() {
        return getInfoByParam("prod_name");
    }

    public String getProdDate() {
        return getInfoByParam("prod_date");
    }

    public String getProdYield() {
        return getInfoByParam("prod_yield");
    }

    public String getProductName() {
        return getInfoByParam("product_name");
    }

    public String getPrice() {
        return getInfoByParam("price");
    }

    public String getTerm() {
        return getInfoByParam("prod_term");
    }

    public String getEcontractFlag() {
        return getInfoByParam("econtract_flag");
    }

    public String getEcontractContent() {
        return getInfoByParam("econtract_content");
    }
}
