package com.wellebex.sdk.common.business.packet.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashRedeemableQuery: cash product redeemable amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashRedeemableQuery extends TradeQuery {

    public static final int FUNCTION_ID = 7472;

    public CashRedeemableQuery() {
        super(FUNCTION_ID);
    }

    public CashRedeemableQuery(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

    public void setFundCode(String value) {
        setInfoByParam("fund_code", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }
}
