/*
 * Holds a WeChat user's profile after login: openid, nickname, headimgurl and unionid, plus an
 * integer errcode and errmsg. It extends PABaseBean directly.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * 内容摘要：微信登录成功后返回bean<br>
 */
public class WxUserInfoResponseBean extends PABaseBean{
    public String openid;
    public String nickname;
    public String headimgurl;
    public String unionid;
    public int errcode;
    public String errmsg;
}
