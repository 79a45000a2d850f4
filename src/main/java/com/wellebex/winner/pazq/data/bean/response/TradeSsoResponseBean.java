package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * 说明：交易单点登录响应
 */
public class TradeSsoResponseBean extends PABaseBean {
    /***返回码信息*/
    public String responseMsg;
    /***返回码*/
    public String responseCode;
}
