/*
 * Flat public-field request for binding an account. It pairs timestamp, random and signature
 * values with the account credentials, account type, third-party account and project flag.
 */
package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * 绑定客户
 */

public class BindAccountRequestBean extends PABaseBean {
    public String timestamp;
    public String random;
    public String signature; // 签名
    public String account; // 资金账户
    public String password; // 密码
    public String account_type; // 账户类型
    public String thirdAccount; // 第三方账户
    public String projectFlg; // 项目标志
}
