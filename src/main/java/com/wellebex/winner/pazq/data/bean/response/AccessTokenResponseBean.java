/*
 * Plain holder for token reply fields; expires_in is text rather than a number, and errcode, being
 * an int, reads 0 whenever it is never set.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 *
 * @类名称 AccessTokenResponseBean
 * @功能描述 access_token数据bean
 */
public class AccessTokenResponseBean extends PABaseBean {

    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public int errcode;
    public String errmsg;

}
