/*
 * Response holder listing the user's accounts, each ResultBean carrying its amounts as strings and
 * an ismain flag; hasAccount is an int, not a boolean.
 */
package com.wellebex.winner.pazq.ui.user.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

import java.util.List;

public class GetMyAccountResponseBean extends PAResponseBaseBean {
    public Object requestid;
    public int hasAccount;
    public List<ResultBean> result;

    public static class ResultBean {
        public String account;
        public String availBalance;
        public String drawAvlCash;
        public boolean ismain;
    }
}
