/*
 * Asset summary reply for the app: string totals and flags, a list of per-fund market values, and
 * an otdOrder block holding an amount and a list of order records. It carries its own responseCode
 * and responseMsg besides the inherited status and errmsg. The nested types are static and
 * Serializable, so they can be built without an outer instance.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiCaiAssetForAppBean extends PAResponseBaseBean{
    public String responseCode;
    public String responseMsg;
    public String assetVal;
    public String finanAcc;
    public String redeemMoneyFund;
    public String availableFund;
    public String trdFrzFund;
    public String frozenFund;
    public String balanceFund;
    public String reflectFund;
    public String userCode;
    public String isFundExit;
    public String isStockExist;
    public String isCashBaoExist;//银华现金宝
    public String mtkTotal;//市值
    public String mktTotalFund;//基金总仓位
    public String mktCashBao;//银华市值
    public String loginType;
    public List<FundDetailList> assetFundDetailList;
    public OtdOrder otdOrder;

    public static class OtdOrder implements Serializable {

        public String amount;
        public ArrayList<Data> data;
    }

    public static class FundDetailList implements Serializable {
        public String fundCode;
        public String fundName;
        public String fundMktValue;
    }

    /**
     * Data is the order record type held in OtdOrder.data; every field, including amounts, times
     * and flags, is a string.
     */
    public static class Data implements Serializable {
        public String fundCode;
        public String fundName;
        public String orderNo;
        public String orderAccountsType;
        public String tradeTime;
        public String tradeType;
        public String tradeAmount;
        public String orderStatus;
        public String extOrderNo;
        public String canceledFlag;
        public String investDate;
        public String platFlag;
        public String ommOrderDataChannel;
    }

}
