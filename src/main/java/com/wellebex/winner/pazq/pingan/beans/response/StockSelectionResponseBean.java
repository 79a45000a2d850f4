package com.wellebex.winner.pazq.pingan.beans.response;

import java.util.List;

/**
 * 首页智能选股：一个选股策略（名称、成功率）和选出的股票
 */
public class StockSelectionResponseBean extends PAResponseBaseBean {
    private ResultBean result;

    public static class ResultBean {
        private String id;
        private String name;
        private double successRate;
        private List<StocksBean> stocks;

        public static class StocksBean {
            private String code;
            private String name;
            private String codeType;
            private double currPx;
            private double changeRate;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCodeType() {
                return codeType;
            }

            public void setCodeType(String codeType) {
                this.codeType = codeType;
            }

            public double getCurrPx() {
                return currPx;
            }

            public void setCurrPx(double currPx) {
                this.currPx = currPx;
            }

            public double getChangeRate() {
                return changeRate;
            }

            public void setChangeRate(double changeRate) {
                this.changeRate = changeRate;
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getSuccessRate() {
            return successRate;
        }

        public void setSuccessRate(double successRate) {
            this.successRate = successRate;
        }

        public List<StocksBean> getStocks() {
            return stocks;
        }

        public void setStocks(List<StocksBean> stocks) {
            this.stocks = stocks;
        }
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }
}
