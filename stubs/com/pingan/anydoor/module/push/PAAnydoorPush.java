/*
 * Stand-in for com.pingan.anydoor.module.push.PAAnydoorPush (anydoor SDK, not in the sources),
 * written from its callers SplashActivity and PAHomeActivity. The real module receives messages
 * from the anydoor push server and shows them; no push server is part of this build, so no
 * message arrives. It keeps the host's listener, and doPushAction only logs the action the host
 * asks for.
 */
package com.pingan.anydoor.module.push;

import android.app.Activity;
import android.util.Log;

public class PAAnydoorPush {

    private static final PAAnydoorPush INSTANCE = new PAAnydoorPush();

    private OnReceivePushMsgListener pushListener;

    public static PAAnydoorPush getInstance() {
        return INSTANCE;
    }

    public synchronized void setPushListener(OnReceivePushMsgListener listener) {
        this.pushListener = listener;
    }

    /**
     * The host's handling of a message it was given: show it (true) or only mark it read (false).
     */
    public void doPushAction(boolean show, Activity activity, Object pushMsgInfo) {
        Log.i("PAAnydoorPush", (show ? "show " : "read ") + pushMsgInfo);
    }
}
