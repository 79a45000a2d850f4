/*
 * Serializable holder of one hot-search stock, with a plain getter and setter for each of its
 * code, name and market-prefixed code. Because it implements java.io.Serializable, instances can
 * be written through Java object streams.
 */
package com.wellebex.winner.pazq.ui.search.bean;

/**
 * 热搜股票
 */
public class HotStockSearchBean implements java.io.Serializable {
    /** 股票代码 */
    private String stockId;
    private String stockName;
    /** 市场加代码，如 SH600519 */
    private String marketStock;

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getMarketStock() {
        return marketStock;
    }

    public void setMarketStock(String marketStock) {
        this.marketStock = marketStock;
    }
}
