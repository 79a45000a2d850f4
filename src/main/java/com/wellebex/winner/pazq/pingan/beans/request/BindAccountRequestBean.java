/*
 * Account binding request that extends PABaseBean directly, so it skips TradeRequestBaseBean's
 * session lookup; the caller sets every field.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * description: 绑定金账户
*/
public class BindAccountRequestBean extends PABaseBean{

    public String account;


    /**
     * 0：证券交易账户
     */
    public String account_type;
    public String password;
    public String projectFlg;
    public String random;
    public String signature;
    public String thirdAccount;
    public String timestamp;

}
