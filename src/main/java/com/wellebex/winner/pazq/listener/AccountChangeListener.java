/*
 * Declares a single no-argument callback, so a listener learns only that the account changed, not
 * which account it changed to.
 */
package com.wellebex.winner.pazq.listener;

/**
 * 账户变化回调：当前账户退出或切换后调用
 */
public interface AccountChangeListener {
    void onLogout();
}
