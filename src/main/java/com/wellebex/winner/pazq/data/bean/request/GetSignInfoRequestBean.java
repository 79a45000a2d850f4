/*
 * Sign-in request: the inherited trade header plus a userId string.
 */
package com.wellebex.winner.pazq.data.bean.request;

/**
 * 签到 的request字段
 */

public class GetSignInfoRequestBean extends TradeRequestBaseBean {

    public String userId;//用户id
}
