/*
 * Trade-header request that adds only a userId string to the inherited fields.
 */
package com.wellebex.winner.pazq.data.bean.request;

/**
 * L2描述 接口
 */

public class DZHL2RequestBean extends TradeRequestBaseBean {

    public String userId;//设备号
}
