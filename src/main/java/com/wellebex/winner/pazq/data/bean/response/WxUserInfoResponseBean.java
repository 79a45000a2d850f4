package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * 微信服务器返回的用户信息;失败 {"errcode":40029,"errmsg":"invalid code"}
 */
public class WxUserInfoResponseBean extends PABaseBean {
    /*** 成功——返回0*/
    public int errcode;
    /*** 错误信息*/
    public String errmsg;
    /*** 用户标示*/
    public String openid;
    /*** 用户昵称*/
    public String nickname;
    /*** 头像信息*/
    public String headimgurl;
    /*** unionid*/
    public String unionid;


}
