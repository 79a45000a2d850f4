package com.wellebex.winner.pazq.data.bean.request;

/**
 * 群中踢人
 */

public class IMKickMemberRequestBean extends TradeRequestBaseBean {

    public String userId;//用户id
    public String groupId;//板块码
    /**
     * The member to remove, set alongside userId and groupId.
     */
    public String customid;//成员id
}
