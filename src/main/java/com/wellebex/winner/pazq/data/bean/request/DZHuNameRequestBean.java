/*
 * Trade-header request that adds only a uname string to the inherited fields.
 */
package com.wellebex.winner.pazq.data.bean.request;

/**
 * 获取股民信息 接口
 */

public class DZHuNameRequestBean extends TradeRequestBaseBean {

    public String uname;//设备号
}
