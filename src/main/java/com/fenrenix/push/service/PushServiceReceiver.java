/*
 * Single receiver that routes broadcasts by action to PushActions. Boot, connectivity,
 * user-present and package added or removed events all go to handleSystemEvent. The custom
 * notification-show, CMD, media-click and media-message actions each go to their own handler, and
 * other actions are ignored. Any Throwable from routing is logged, not rethrown.
 */
package com.fenrenix.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenrenix.push.util.PushInitializer;
import com.fenrenix.push.util.PushLogger;

public final class PushServiceReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Runs before the try block, so an exception here is not caught by the handler below.
        PushInitializer.init(context);
        try {
            final String action = intent.getAction();
            // system broadcasts
            if (Intent.ACTION_BOOT_COMPLETED.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)
                    || Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                PushActions.handleSystemEvent(context);
            } else if ("android.mpushservice.action.notification.SHOW".equals(action)) {
                PushActions.showNotification(context, intent);
            } else if ("android.intent.action.CMD".equals(action)) {
                // Also receives the "service-relive" broadcast sent when PushService is destroyed.
                PushActions.handleCmd(context, intent);
            } else if ("android.mpushservice.action.media.CLICK".equals(action)) {
                PushActions.handleMediaClick(context, intent);
            } else if ("android.mpushservice.action.media.MESSAGE".equals(action)) {
                PushActions.handleMessage(context, intent);
            }

        } catch (Throwable t) {
            PushLogger.info("PushServiceReceiver", "onReceive err", t);
        }
    }

}
