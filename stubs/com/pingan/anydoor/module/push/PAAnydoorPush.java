/*
 * Stand-in for com.pingan.anydoor.module.push.PAAnydoorPush (anydoor SDK, not in the sources),
 * written from its callers SplashActivity and PAHomeActivity. The module's push runs on the push
 * SDK (com.fenrenix.push): when the host sets its listener, the push service is started, and each
 * message the push server sends is handed to the host as an ADPushMsgInfo (its "adrUrl" as the
 * link), with the message's command as the push group. doPushAction only logs the action the
 * host asks for.
 */
package com.pingan.anydoor.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.fenrenix.push.PushManager;
import com.fenrenix.push.service.PushReceiverListener;
import com.pingan.anydoor.module.push.model.ADPushMsgInfo;

import java.util.Map;

public class PAAnydoorPush {

    private static final PAAnydoorPush INSTANCE = new PAAnydoorPush();

    private OnReceivePushMsgListener pushListener;

    public static PAAnydoorPush getInstance() {
        return INSTANCE;
    }

    public void setPushListener(OnReceivePushMsgListener listener) {
        synchronized (this) {
            this.pushListener = listener;
        }
        Application app = android.app.ActivityThread.currentApplication();
        if (listener != null && app != null) {
            PushManager.startPushService(app, new PushReceiverListener() {
                @Override
                public boolean onMessage(Context context, String cmd, String pushId, Map<String, String> extdata) {
                    return deliver(cmd, extdata);
                }
            });
        }
    }

    private boolean deliver(String cmd, Map<String, String> extdata) {
        OnReceivePushMsgListener listener;
        synchronized (this) {
            listener = pushListener;
        }
        if (listener == null) {
            return false;
        }
        ADPushMsgInfo info = new ADPushMsgInfo();
        ADPushMsgInfo.Extra extra = new ADPushMsgInfo.Extra();
        extra.setAdrUrl(extdata.get("adrUrl"));
        info.setEx(extra);
        listener.onReceivePushMsg(info, cmd, extdata.get("content"));
        return true;
    }

    /**
     * The host's handling of a message it was given: show it (true) or only mark it read (false).
     */
    public void doPushAction(boolean show, Activity activity, Object pushMsgInfo) {
        Log.i("PAAnydoorPush", (show ? "show " : "read ") + pushMsgInfo);
    }
}
