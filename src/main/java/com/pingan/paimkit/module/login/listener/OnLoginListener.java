package com.pingan.paimkit.module.login.listener;

import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;

/**
 * 功能:登录获取Token及连接的回调接口类<br/>
 */
public interface OnLoginListener {

    /**
     * 登录获取Token连接成功回调
     * @param loginInfoBean 请求返回的token封装数据对象
     * @param syncBean 同步的相关数据
     */
    void onLoginSuccess(LoginInfoBean loginInfoBean, SyncBean syncBean);

    /**
     * 登录获取Token连接失败回调
     * @param loginErrorBean 返回的错误信息封装
     */
    void onLoginError(LoginErrorBean loginErrorBean);

}
