/*
 * One no-argument hook; implementers put the work that needs a signed-in user in onLoginCheck.
 */
package com.wellebex.winner.pazq.callback;

/**
 * 登录检查通过（用户已登录）后要做的事
 */
public interface LoginCheckCallback {

    void onLoginCheck();
}
