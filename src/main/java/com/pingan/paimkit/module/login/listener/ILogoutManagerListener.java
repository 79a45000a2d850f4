package com.pingan.paimkit.module.login.listener;

import com.pingan.paimkit.module.login.bean.LoginErrorBean;

/**
 * 功能:内部登出操作回调<br/>
 */
public interface ILogoutManagerListener {
    /**
     * 登出成功
     * @param callBackInfo 返回json信息
     */
    void onLogoutSuccess(String callBackInfo);

    /**
     * 登出失败
     * @param loginErrorBean 返回错误信息
     */
    void onLogoutError(LoginErrorBean loginErrorBean);

}
