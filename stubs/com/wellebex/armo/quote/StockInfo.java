package com.wellebex.armo.quote;

import com.wellebex.sdk.model.CodeInfo;

/**
 * Stand-in for the broker SDK's stock info, written from its callers: a code with its code type and
 * the stock's name.
 */
public class StockInfo extends CodeInfo {

    private String stockName = "";

    public StockInfo(String code, int codeType) {
        super(code, codeType);
    }

    public String getStockCode() {
        return getCode();
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName == null ? "" : stockName;
    }
}
