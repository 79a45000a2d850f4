/*
 * Holds an asset summary as text: total, currency type, profit or loss, market value, withdrawable
 * and available balances. Each field starts at a placeholder, so an unfilled summary returns that
 * placeholder rather than null; setters replace values without any check.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * 功能：资产
 */
public class PATradeZiChanBean {
    /**
     * Placeholder for amounts never set; it is private, so outside code sees it only through
     * getters of untouched fields.
     */
    private final String defaultValue = "--";
    /**
     * RMB = 0; /// 人民币 USD = 1; /// 美元 HKD = 2; /// 港币 OtherMoneyType =
     * 99; /// 其他币种
     */
    public final String defaultMoneyType = "-1";
    /**
     * Field initializers run in declaration order after the constants above, so these pick up the
     * placeholders; passing null to a setter still replaces them with null.
     */
    private String totalNumber = defaultValue;
    private String moneyType = defaultMoneyType;
    private String profitLoss = defaultValue;
    private String marketValue = defaultValue;
    private String fetchBalance = defaultValue;
    private String enableBalance = defaultValue;

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getProfitLoss() {
        return profitLoss;
    }

    public void setProfitLoss(String profitLoss) {
        this.profitLoss = profitLoss;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getFetchBalance() {
        return fetchBalance;
    }

    public void setFetchBalance(String fetchBalance) {
        this.fetchBalance = fetchBalance;
    }

    public String getEnableBalance() {
        return enableBalance;
    }

    public void setEnableBalance(String enableBalance) {
        this.enableBalance = enableBalance;
    }
}
