package com.wellebex.winner.pazq.data.bean.request;

/**
 * 群中加成员
 */

public class IMAddGroupRequestBean extends TradeRequestBaseBean {

    /**
     * Both fields are caller-set and are added to the trade header.
     */
    public String userId;//用户id
    public String groupId;//板块码
}
