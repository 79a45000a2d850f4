package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：银行卡信息扩展
 */
public class MyBankCardResponseBeanExpand extends PAResponseBaseBean {
    /***是否绑定银行卡*/
    public int isbank;
    /***银行存管是否开通*/
    public String mainThirdBankState;
    /***返回对象结果*/
    public ArrayList<BankBean> result;

    /***@ 类描述：银行卡信息*/
    public static class BankBean implements Serializable {
        /***客户号*/
        public String account;
        /***电子账户*/
        public String eacc;
        /***银行卡号*/
        public String cardno;
        /***银行名称*/
        public String bankname;
        /***银行id*/
        public int bankid;
        /***是否主卡*/
        public boolean ismain;
        /***银行卡户目名*/
        public String desirablebalance;
        /***可用金额*/
        public String available;
        /***余额*/
        public String balance;
        /***img地址*/
        public String url;
        /***第三方银行id*/
        public String extorg;
        /***第三方银行卡状态*/
        public int thirdBankState;

    }

}
