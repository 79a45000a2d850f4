package com.wellebex.winner.pazq.ui.account;

import com.wellebex.armo.sdk.interfaces.c.a;

/**
 * 交易登录结果监听。
 */
public interface AccountLoginListener {

    /**
     * 登录成功。
     *
     * @param tradeType    登录的交易类型值（1 普通，3 信用）
     * @param networkEvent 登录应答
     */
    void onLoginCallback(int tradeType, a networkEvent);

    /**
     * 登录失败（被拒绝或网络错误）。
     *
     * @param tradeType    登录的交易类型值
     * @param networkEvent 登录应答，带错误号和错误信息
     */
    void onLoginFailed(int tradeType, a networkEvent);
}
