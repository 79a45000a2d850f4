package com.wellebex.winner.pazq.business.wechat;

/** Result of sharing to WeChat: 1 sent, 0 cancelled, 2 failed. */
public interface ShareCallback2 {

    void onShareResult(int resultCode, String message);
}
