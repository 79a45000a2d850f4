/*
 * Keeps one lazily created Observable for account changes across the app; getInstance is
 * synchronized so simultaneous first calls still share one instance.
 */
package com.wellebex.winner.pazq.account;

import java.util.Observable;

/**
 * 账户信息变化的通知（参数为变化的查询功能号，如 407 股东账户）。
 */
public class AccountObservable extends Observable {

    private static AccountObservable instance;

    public static synchronized AccountObservable getInstance() {
        if (instance == null) {
            instance = new AccountObservable();
        }
        return instance;
    }
}
