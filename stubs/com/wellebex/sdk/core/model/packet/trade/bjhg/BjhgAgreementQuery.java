package com.wellebex.sdk.core.model.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgAgreementQuery: repurchase agreement query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgAgreementQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28524;

    public BjhgAgreementQuery() {
        super(FUNCTION_ID);
    }

    public BjhgAgreementQuery(byte[] data) {
        super(data);
    }

    public void setAgreementType(String value) {
        setInfoByParam("agreement_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public String getAgreementStatus() {
        return getInfoByParam("agreement_status");
    }

    public String getAgreementBalance() {
        return getInfoByParam("agreement_balance");
    }
}
