package com.pingan.paimkit.module.login.listener;

import com.pingan.paimkit.module.login.bean.LoginErrorBean;

/**
 * 功能:内部登录获取token回调<br/>
 */
public interface ILoginManagerListener {
    /**
     * 登录成功
     */
    void onLoginSuccess(String message);

    /**
     * 登录失败
     */
    void onLoginError(LoginErrorBean loginErrorBean);
}
