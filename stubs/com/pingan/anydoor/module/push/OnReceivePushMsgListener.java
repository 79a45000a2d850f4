/*
 * Stand-in for com.pingan.anydoor.module.push.OnReceivePushMsgListener (anydoor SDK, not in the
 * sources), written from its caller SplashActivity: the host's listener for push messages.
 */
package com.pingan.anydoor.module.push;

public interface OnReceivePushMsgListener {
    void onReceivePushMsg(Object pushMsgInfo, String pushGroupName, String message);
}
