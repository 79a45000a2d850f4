/*
 * Holds a total-assets query response: the customer account plus one Assets block each for Hong
 * Kong dollars, yuan and US dollars, all sharing one structure. Every amount is text, so summing
 * across currencies needs parsing first.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

/**
 * 查询总资产
 */
public class MyAssetsBean extends PAResponseBaseBean {
    /***客户id*/
    public String account;
    /***返回对象结果*/
    public Result results;

    /**
     * Any of the three currency blocks stays null if never assigned, so check each before reading
     * it.
     */
    public static class Result implements Serializable {
        /***港币*/
        public Assets hk;
        /***人民币*/
        public Assets rmb;
        /***美元*/
        public Assets us;
    }

    /***港币、美元、人民币共用同一结构*/
    public static class Assets implements Serializable {
        /***总资产*/
        public String asset;
        /***基金*/
        public String fund;
        /***股票*/
        public String stock;
        /***余额*/
        public String balance;
        /***港币、美元、人民币*/
        public String xjb;
        /***股票余额*/
        public String stockBalance;
        /***可取金额*/
        public String drawAvlCash;
        /***币种*/
        public String otdAvl;
        public String outstanding;
        /***冻结金额*/
        public String frozen;
        /***是否已经开通现金宝*/
        public String xjbOpenStatus;
        public String drAMT;
        public String availBalance;
        public String trdFrozen;
        public String crAMT;
    }
}
