/*
 * Plain holder of fund balance and account fields, all text, extending PABaseBean directly;
 * mkt_value alone uses snake_case.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

public class GetLiCaiAssetsResponseBean extends PABaseBean {

    public String responseCode;
    public String responseMsg;
    public String balanceFund;
    public String reflectFund;
    public String availableFund;
    public String isFundExist;
    public String account;
    public String mkt_value;
}
