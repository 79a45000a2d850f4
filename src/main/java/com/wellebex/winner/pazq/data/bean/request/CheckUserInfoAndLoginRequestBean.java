/*
 * Flat public-field request carrying user info, account type, third-party account, and the device
 * and app identifiers. Nothing is filled in by default.
 */
package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * 校验用户是否登录用户
 */

public class CheckUserInfoAndLoginRequestBean extends PABaseBean {
    public String userInfo; // 用户信息
    public String accountType; // 账户类型
    public String thirdAccount; // 第三方机构账户
    public String deviceId; // 设备号
    public String osType; // 操作系统类型
    public String deviceToken; // 设备令牌
    public String appVersion; // app的版本号
    public String appId; // appName
}
