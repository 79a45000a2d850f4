package com.wellebex.winner.pazq.pingan.wechat;

/** Result of a WeChat sign-in: the auth code the app trades for an access token. */
public interface WxAuthCallback {

    void onAuthResult(String state, int errcode, String errmsg, String code);
}
