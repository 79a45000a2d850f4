/*
 * Single-method callback that the host implements so the module can ask it to log the user in.
 */
package com.pingan.anydoor.module.login;

/**
 * 宿主的登录回调：插件需要用户登录时模块调用它，宿主登录后用 PAAnydoorLogin.setLoginInfo 交回登录信息
 */
public interface IPAADLoginListener {
    void onCallbackLogin();
}
