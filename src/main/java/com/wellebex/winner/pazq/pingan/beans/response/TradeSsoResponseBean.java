/*
 * Reply to a trade-account login during account opening. It extends PABaseBean directly and
 * reports its outcome through its own responseCode and responseMsg fields.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * 内容摘要：开户时登陆交易账号返回接口BEAN<br>
 */
public class TradeSsoResponseBean extends PABaseBean{

    public String responseCode;
    public String responseMsg;
}
