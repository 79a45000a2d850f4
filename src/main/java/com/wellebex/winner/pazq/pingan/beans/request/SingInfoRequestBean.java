/*
 * Request carrying only a user id beyond the inherited header.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class SingInfoRequestBean extends TradeRequestBaseBean {

    public String userId;
}
