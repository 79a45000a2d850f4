package com.wellebex.comm.packet.biz.core.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginStockAccountQuery: credit stock account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginStockAccountQuery extends TradeQuery {

    public static final int FUNCTION_ID = 407;

    public MarginStockAccountQuery() {
        super(112, FUNCTION_ID);
    }

    public MarginStockAccountQuery(byte[] data) {
        super(data);
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getStockAccount() {
        return getInfoByParam("stock_account");
    }

    public String getSeatNo() {
        return getInfoByParam("seat_no");
    }

    public String getDelistAgreementStatus() {
        return getInfoByParam("delist_agreement_status");
    }

    public String getRiskAgreementStatus() {
        return getInfoByParam("risk_agreement_status");
    }

    public String getFundAccount() {
        return getInfoByParam("fund_account");
    }

    public String getHolderStatus() {
        return getInfoByParam("holder_status");
    }

    public String getMainFlag() {
        return getInfoByParam("main_flag");
    }
}
