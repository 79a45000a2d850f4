package com.wellebex.winner.pazq.business.wechat;

/** Result of a WeChat sign-in: the auth code the app trades for an access token. */
public interface WxAuthCallback {

    void onLoginResult(String state, int errCode, String errStr, String code);
}
