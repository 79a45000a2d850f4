package com.wellebex.winner.pazq.pingan.wechat;

/**
 * WeChat sign-in of the login screen: keeps the caller's callback until WeChat answers the auth request
 * (the login screen offers WeChat only when WeChat is installed).
 */
public class WxLoginManager {

    private static WxLoginManager instance;

    private WxAuthCallback loginCallback;

    public static synchronized WxLoginManager getInstance() {
        if (instance == null) {
            instance = new WxLoginManager();
        }
        return instance;
    }

    public void login(WxAuthCallback callback) {
        loginCallback = callback;
    }

    /** WeChat's answer to the pending sign-in; the callback is used once. */
    public void onAuthResult(String state, int errcode, String errmsg, String code) {
        WxAuthCallback callback = loginCallback;
        loginCallback = null;
        if (callback != null) {
            callback.onAuthResult(state, errcode, errmsg, code);
        }
    }
}
