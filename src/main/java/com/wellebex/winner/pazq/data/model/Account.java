/*
 * Holds one fund account from the account-switch list, with every value set once in the
 * constructor and only read afterwards; being Serializable, it can be passed or stored as a whole.
 */
package com.wellebex.winner.pazq.data.model;

import java.io.Serializable;

/**
 * 账户切换列表中的一个资金账号：账号、交易类型（1 普通，3 信用）和是否已登录。
 */
public class Account implements Serializable {

    private String account;
    private int tradeType;
    private boolean login;

    public Account(String account, int tradeType, boolean login) {
        this.account = account;
        this.tradeType = tradeType;
        this.login = login;
    }

    public String getAccount() {
        return account;
    }

    public int getTradeType() {
        return tradeType;
    }

    public boolean isLogin() {
        return login;
    }
}
