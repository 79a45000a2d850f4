/*
 * Singleton holding the module's login state: the current LoginInfo, the host's login listener and
 * one pending LoginCallback. The setters are package-private, so only code in this package changes
 * the login data. Reads and writes take the instance lock, while the host listener and the pending
 * callback are invoked after the lock is released.
 */
package com.pingan.anydoor.module.login;

import com.pingan.anydoor.common.utils.uikit.UiKitUtils;
import com.pingan.anydoor.module.login.model.LoginInfo;

/**
 * 模块内的登录状态：当前用户的登录信息（宿主经 PAAnydoorLogin 交来），宿主的登录回调，
 * 以及登录完成后要继续做的事（loginCallback，例如打开要求登录的插件）。
 */
public class LoginManager {

    /**
     * 登录完成后执行一次
     */
    public interface LoginCallback {
        void onLogin(LoginInfo loginInfo);
    }

    private static final LoginManager INSTANCE = new LoginManager();

    /** 等待登录完成的操作，登录后执行并清除；页面销毁时清除 */
    public LoginCallback loginCallback;

    private LoginInfo loginInfo;
    private IPAADLoginListener hostLoginListener;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** 当前用户的登录信息，未登录时为 null */
    public synchronized LoginInfo getLoginInfo() {
        return loginInfo;
    }

    synchronized void setLoginInfo(LoginInfo info) {
        this.loginInfo = info;
    }

    synchronized void setHostLoginListener(IPAADLoginListener listener) {
        this.hostLoginListener = listener;
    }

    /**
     * 要求重新登录：清除当前登录信息，请宿主登录；宿主没有设置登录回调时返回 false
     */
    public boolean resetLogin() {
        final IPAADLoginListener listener;
        // Clears the login and copies the listener in one locked step. The listener is then
        // invoked outside the lock, so host code never runs while holding it.
        synchronized (this) {
            loginInfo = null;
            listener = hostLoginListener;
        }
        if (listener == null) {
            return false;
        }
        // The host call is posted through UiKitUtils.runOnUiThread, so resetLogin returns true
        // before the host has acted.
        UiKitUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onCallbackLogin();
            }
        });
        return true;
    }

    /** 登录成功后执行等待中的操作 */
    void runLoginCallback(LoginInfo info) {
        LoginCallback callback;
        synchronized (this) {
            callback = loginCallback;
            // Taken and cleared in one locked step, so a callback runs at most once even if two
            // login results arrive together.
            loginCallback = null;
        }
        if (callback != null) {
            callback.onLogin(info);
        }
    }
}
