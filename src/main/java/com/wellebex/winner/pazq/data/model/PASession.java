/*
 * Holds a passport login result as a plain Serializable bean: identity fields, fund and credit
 * account numbers, state flags and the login token. Every field starts as null and changes only
 * through its setter. No getter converts or checks a value, so flags such as loginType and
 * hasSetPwd come back exactly as the server's strings and must be compared as strings, for example
 * "1" or "0".
 */
package com.wellebex.winner.pazq.data.model;

import java.io.Serializable;

/**
 * 平安通行证的登录信息
 */
public class PASession implements Serializable {

    /** 用户id */
    private String userId;
    /** 用户名 */
    private String userName;
    /** 真实姓名 */
    private String realName;
    /** 证件号码 */
    private String idNo;
    /** 证件类型 */
    private String idType;
    /** 客户号 */
    private String userCode;
    /** 手机号 */
    private String mobileNo;
    /** 资金账号 */
    private String accountNo;
    /** 账户类型 */
    private String accountType;
    /** 登录类型，"1" 为通行证登录 */
    private String loginType;
    /** 用户状态 */
    private String userState;
    /** 是否已设置密码，"0" 未设置 */
    private String hasSetPwd;
    /** 信用账号 */
    private String creditNo;
    /** 登录令牌 */
    private String loginToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns the raw string; a passport login is marked by "1", so compare it with equals rather
     * than parsing it.
     */
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    /**
     * "0" means no password is set; null is a separate case from "0" and is not mapped to either
     * state here.
     */
    public String getHasSetPwd() {
        return hasSetPwd;
    }

    public void setHasSetPwd(String hasSetPwd) {
        this.hasSetPwd = hasSetPwd;
    }

    /**
     * creditNo and creditState are independent fields; setting one leaves the other untouched.
     */
    public String getCreditNo() {
        return creditNo;
    }

    public void setCreditNo(String creditNo) {
        this.creditNo = creditNo;
    }

    /** 信用账户状态 */
    private String creditState;

    public String getCreditState() {
        return creditState;
    }

    public void setCreditState(String creditState) {
        this.creditState = creditState;
    }

    /**
     * The token is an ordinary field, so serializing this object writes it out along with the
     * rest.
     */
    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
