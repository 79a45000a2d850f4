/*
 * Serializable pair of a login account and its integer trade type, filled through the two-argument
 * constructor or the public fields.
 */
package com.wellebex.winner.pazq.ui.account.bean;

import java.io.Serializable;

public class AccountBean implements Serializable {
    /**
     * 登录账号
     */
    public String account;
    /**
     * 登录类型
     */
    public int    tradeType;

    public AccountBean() {

    }

    public AccountBean(String account, int tradeType) {
        this.account = account;
        this.tradeType = tradeType;
    }
}
