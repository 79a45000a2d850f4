/*
 * Callback that receives a push message's command, id and extra data.
 */
package com.fenrenix.push.service;

import android.content.Context;

import java.util.Map;

public interface PushReceiverListener {
    boolean onMessage(Context context, String cmd, String pushId, Map<String, String> extdata);
}
