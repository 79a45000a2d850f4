/*
 * Request setting a login password: userId and newPassword over the trade header.
 */
package com.wellebex.winner.pazq.data.bean.request;

/**
 * 设置登录密码
 *
 */

public class SetLoginPwdRequestBean extends TradeRequestBaseBean{
    public String userId;
    public String newPassword;

}
