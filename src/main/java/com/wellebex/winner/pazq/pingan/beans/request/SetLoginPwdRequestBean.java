/*
 * Request holding a user id and a new password beyond the inherited header.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class SetLoginPwdRequestBean extends TradeRequestBaseBean {
    public String userId;
    public String newPassword;
}
