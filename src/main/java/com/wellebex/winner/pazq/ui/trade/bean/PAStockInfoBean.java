/*
 * Carries one holding from the position list as string fields, each with a getter and setter. No
 * value is parsed, formatted or validated here. The class is Serializable, so it can be put in an
 * Intent or Bundle; its fields are all Strings, which serialize as they are.
 */
package com.wellebex.winner.pazq.ui.trade.bean;

import java.io.Serializable;

/**
 * 持仓列表中的一只证券
 */
public class PAStockInfoBean implements Serializable {

    /** 证券名称 */
    private String name;
    /** 证券代码 */
    private String code;
    /** 持仓数量 */
    private String amount;
    /** 可用数量 */
    private String enableAmount;
    /** 成本价 */
    private String costPrice;
    /** 现价 */
    private String lastPrice;
    /** 市值 */
    private String marketValue;
    /** 浮动盈亏 */
    private String income;
    /** 股东账号 */
    private String seat;
    /** 交易市场 */
    private String exchangeType;

    /**
     * No serialVersionUID is declared, so the default one is derived from the class's shape.
     * Adding or changing fields makes copies serialized earlier unreadable.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEnableAmount() {
        return enableAmount;
    }

    public void setEnableAmount(String enableAmount) {
        this.enableAmount = enableAmount;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    /**
     * Kept as text like the other amounts, so its sign and decimals are whatever the source
     * supplied.
     */
    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    /**
     * A plain string; nothing here checks it against known markets.
     */
    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }
}
