/*
 * Holds fund asset totals as text, a list of per-fund values and an OtdOrder holding an amount and
 * a list of order records. Money and flag fields are all strings, so any arithmetic or comparison
 * needs parsing first.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetLiCaiAssetForAppBean extends PABaseBean {

    public String responseCode;
    public String userCode;
    public String responseMsg;
    public String mktTotalFund;
    public String mktCashBao;
    public String mtkTotal;
    public String assetVal;
    public String trdFrzFund;
    public String reflectFund;
    public String frozenFund;
    public String redeemMoneyFund;
    public String balanceFund;
    public String availableFund;
    public String isStockExist;
    public String isFundExit;
    public String isCashBaoExist;
    public OtdOrder otdOrder;
    public String finanAcc;
    public String loginType;
    public List<FundDetailList> assetFundDetailList;


    public static class FundDetailList implements Serializable {
        /**
         * fund_code :
         * fund_name :
         * fund_mkt_value :
         */

        public String fundCode;
        public String fundName;
        public String fundMktValue;

    }

    /**
     * In the Javadoc sample, amount is the text "1.00" and data is an empty array, so code reading
     * data must handle an empty list as well as a null one.
     */
    public static class OtdOrder implements Serializable {
        /**
         * amount : 1.00
         * data : []
         */

        public String amount;
        public ArrayList<Data> data;// 基金委托记录

    }

    /**
     * Data is nested in the bean itself, not in OtdOrder, though only OtdOrder.data uses it; all
     * its fields are strings, including codes such as orderStatus and platFlag.
     */
    public static class Data implements Serializable {

        public String fundCode;
        public String fundName;
        public String tradeAmount;  // 认购金额或认申购
        public String investDate;   // 投资日期
        public String tradeType; // 交易类型 申购-买入 赎回-卖出 分红-分红 天天盈-现金宝
        public String orderStatus;  // pre_flag  1表示确认后
        public String canceledFlag;
        public String tradeTime; // 赎回流转 转出时间
        public String extOrderNo; // 赎回流转 转出委托号
        public String orderNo; // 赎回流转 转外委托号
        public String platFlag;// 4表示场内
        public String orderAccountsType; // 账户类型
        public String ommOrderDataChannel; // 转托管


    }
}
