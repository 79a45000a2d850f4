package com.pingan.anydoor.module.login.model;

/**
 * @Title: LoginInfo.java
 * @Package com.pingan.anydoor.module.login.model
 * @Description: 登陆返回信息
 */
public class LoginInfo {
    /**
     * 用戶ID
     */
    public String mamcID ;
    /**
     * 用戶登录Ticket
     */
    public String mamcSsoTicket ;
    /**
     * 用戶登录key
     */
    public String key ;

    /**
     * 状态码
     */
    public int status ;
}
