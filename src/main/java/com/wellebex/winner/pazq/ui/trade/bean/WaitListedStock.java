/*
 * Models one paged response of new stocks. result holds the overall total and the rows of the
 * current page. Each row has code, name, issue price, listing date, lottery rate and change since
 * listing. AlreadyMarketStock extends this class unchanged, so both tabs share ListBean, and each
 * holder reads only the fields it shows.
 */
package com.wellebex.winner.pazq.ui.trade.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import java.util.ArrayList;

/**
 * 待上市新股（按代码分页，lastCode 之后的一页）；已上市新股（AlreadyMarketStock）也是这个格式
 */
public class WaitListedStock extends PAResponseBaseBean {
    /**
     * Null until set, as is the list inside it, so readers of getResult().getList() must handle
     * both.
     */
    private ResultBean result;

    public static class ResultBean {
        /** 总条数 */
        private int total;
        /**
         * Holds one page only; total counts every row, so total can exceed this list's size.
         */
        private ArrayList<ListBean> list;

        public static class ListBean {
            private String securityCode;
            private String securityName;
            /** 发行价 */
            private double issuePrice;
            /** 上市日期，未公布时为空 */
            private String marketDate;
            /** 中签率（待上市） */
            private String codesProfit;
            /** 上市以来涨幅（已上市） */
            private double subChangeRate;

            public String getSecurityCode() {
                return securityCode;
            }

            public void setSecurityCode(String securityCode) {
                this.securityCode = securityCode;
            }

            public String getSecurityName() {
                return securityName;
            }

            public void setSecurityName(String securityName) {
                this.securityName = securityName;
            }

            /**
             * Returns 0.0 when never set, which both holders print as 0.00.
             */
            public double getIssuePrice() {
                return issuePrice;
            }

            public void setIssuePrice(double issuePrice) {
                this.issuePrice = issuePrice;
            }

            public String getMarketDate() {
                return marketDate;
            }

            public void setMarketDate(String marketDate) {
                this.marketDate = marketDate;
            }

            /**
             * Kept as a String. WaitListedViewHolder parses it and shows "--" when parsing fails.
             */
            public String getCodesProfit() {
                return codesProfit;
            }

            public void setCodesProfit(String codesProfit) {
                this.codesProfit = codesProfit;
            }

            /**
             * A fraction. AlreadyMarketViewHolder multiplies it by 100, so 0.1234 shows as
             * +12.34%.
             */
            public double getSubChangeRate() {
                return subChangeRate;
            }

            public void setSubChangeRate(double subChangeRate) {
                this.subChangeRate = subChangeRate;
            }
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public ArrayList<ListBean> getList() {
            return list;
        }

        public void setList(ArrayList<ListBean> list) {
            this.list = list;
        }
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }
}
