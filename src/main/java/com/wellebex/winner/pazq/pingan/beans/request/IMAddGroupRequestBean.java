/*
 * Group join request carrying only a group ID and a user ID beyond the header.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class IMAddGroupRequestBean extends TradeRequestBaseBean {
    public String groupId;
    public String userId;
}
