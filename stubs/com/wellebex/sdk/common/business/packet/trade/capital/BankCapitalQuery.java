package com.wellebex.sdk.common.business.packet.trade.capital;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's BankCapitalQuery packet (fund (capital) query), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class BankCapitalQuery extends TradeQueryResult {

    public static final int FUNCTION_ID = 405;

    public BankCapitalQuery() {
        super(FUNCTION_ID);
    }

    public BankCapitalQuery(byte[] data) {
        super(data);
    }

    public String getMarketValue() {
        return getInfoByParam("market_value");
    }

    public String getAvailableFunds() {
        return getInfoByParam("enable_balance");
    }

    public String getCurrencyType() {
        return getInfoByParam("money_type");
    }

    public String getAssetBalance() {
        return getInfoByParam("asset_balance");
    }

    public String getTotalNumber() {
        return getInfoByParam("asset_balance");
    }

    public String getFetchBalance() {
        return getInfoByParam("fetch_balance");
    }

    public String getBalance() {
        return getInfoByParam("current_balance");
    }

    public String getAccountId() {
        return getInfoByParam("fund_account");
    }

}
