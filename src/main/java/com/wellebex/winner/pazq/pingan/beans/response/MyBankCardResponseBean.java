/*
 * Bank card reply: an int isbank, a main-card state string and a list of BankBean cards. Each card
 * has ids, names, account and card numbers, balances as text, an ismain flag and an int
 * thirdBankState.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBankCardResponseBean extends PAResponseBaseBean {
    public static class BankBean implements Serializable {
        public String extorg;
        public int bankid;
        public String eacc;
        public String url;
        public String balance;
        public String desirablebalance;
        public String bankname;
        public String available;
        public String account;
        public boolean ismain;
        public int thirdBankState;
        public String cardno;
    }
    public int isbank;
    //主银行卡状态拉起银行的状态，否则需要跳转网页
    public String mainThirdBankState;
    public ArrayList<BankBean> result;
}
