/*
 * Member removal request carrying group, user and customid values beyond the header.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class IMKickMemberRequestBean extends TradeRequestBaseBean {
    public String groupId;
    public String userId;
    public String customid;
}
