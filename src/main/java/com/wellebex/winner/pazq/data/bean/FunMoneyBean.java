/*
 * Maps a money-fund reply onto fields: a status code, an error message and a list of ResultBean
 * rows. Each row carries a net asset value, purchase and redemption codes and a market type. The
 * class only carries data; checking the status and reading the first row is left to callers.
 */
package com.wellebex.winner.pazq.data.bean;

import java.util.List;

/**
 * 货币基金信息（应答编号 3091）：status 1 时 result 的第一项给出净值、申购/赎回代码和市场。
 */
public class FunMoneyBean extends PABaseBean {

    private int status;
    private String errmsg;
    private List<ResultBean> result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One fund row. nav is a primitive double, so a row whose nav was never set reads 0.0 rather
     * than null.
     */
    public static class ResultBean implements java.io.Serializable {
        private double nav;
        private String purchaseCode;
        private String redemptionCode;
        private String marketType;

        public double getNav() {
            return nav;
        }

        public void setNav(double nav) {
            this.nav = nav;
        }

        public String getPurchaseCode() {
            return purchaseCode;
        }

        public void setPurchaseCode(String purchaseCode) {
            this.purchaseCode = purchaseCode;
        }

        public String getRedemptionCode() {
            return redemptionCode;
        }

        public void setRedemptionCode(String redemptionCode) {
            this.redemptionCode = redemptionCode;
        }

        public String getMarketType() {
            return marketType;
        }

        public void setMarketType(String marketType) {
            this.marketType = marketType;
        }
    }
}
