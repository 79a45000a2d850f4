/*
 * Static entry point for the push client. startPushService keeps the application context, can
 * register a message listener, initializes PushEngine and starts StartTask on a daemon thread.
 * Alias and enable/disable requests go through postTask, which runs them at once when
 * PushEnvironment reports ready and otherwise adds them to pendingTasks. setNotificationBuilder
 * and setDebug pass appContext along, so they depend on startPushService having run first. Most
 * setters catch every Throwable and only print or log it.
 */
package com.fenrenix.push;

import android.content.Context;

import com.fenrenix.push.core.PushEngine;
import com.fenrenix.push.env.PushEnvironment;
import com.fenrenix.push.util.PushLogger;
import com.fenrenix.push.util.PushUtils;
import com.fenrenix.push.service.PushBaseNotificationBuilder;
import com.fenrenix.push.service.PushReceiverListener;

import java.util.LinkedList;
import java.util.Queue;

public class PushManager {

    static String TAG = "PAPush." + PushManager.class.getSimpleName();

    /**
     * Assigned only in startPushService; until then it is null and is passed to PushEngine as
     * null.
     */
    static Context appContext;
    /**
     * Tasks posted before the environment is ready; postTask adds to it inside a synchronized
     * ("lockObj") block.
     */
    static final Queue<Runnable> pendingTasks = new LinkedList<Runnable>();

    /**
     * Same as startPushService with no listener, so any listener already set is left unchanged.
     */
    @Deprecated
    public static void start(Context context) {
        startPushService(context, null);
    }

    /**
     * 启动推送服务
     * @param context Context
     * @param receiverListener 消息接收监听
     */
    public static void startPushService(Context context, PushReceiverListener receiverListener) {

        PushLogger.info(TAG, "PushManager startPushService");

        if (context == null) {
            throw new IllegalArgumentException("[mpush] start service error, context is required");
        }
        // The application context is kept so the static field does not hold on to a caller's
        // Activity.
        appContext = context.getApplicationContext();
        if (receiverListener != null) {
            // true means the new listener is registered with code -1 rather than 0.
            setReceiverListener(receiverListener, true);
        }
        // Engine init comes before the start thread so StartTask runs against an initialized
        // engine.
        PushEngine.init(appContext);
        startDaemonThread();
    }

    /**
     * 设置自定义通知
     * @param builder
     */
    public static void setNotificationBuilder(PushBaseNotificationBuilder builder) {
        try {
            PushEngine.setNotificationBuilder(appContext, builder);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置消息接收监听
     * @param receiverListener
     * @param override
     */
    public static void setReceiverListener(PushReceiverListener receiverListener, boolean override) {
        try {
            // override is turned into a numeric code for PushEngine: true gives -1, false gives 0.
            PushEngine.setReceiverListener(receiverListener, override ? -1 : 0);
            PushLogger.info(TAG, "setReceiverListener success");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the task on the caller's thread when ready; otherwise it is only queued and nothing
     * runs here.
     */
    private static void postTask(Runnable runnable) {
        if (PushEnvironment.isReady()) {
            try {
                runnable.run();
            } catch (Throwable t) {
                // A failing task is logged, not rethrown, so callers such as setAlias never see
                // its exception.
                PushLogger.error(TAG, t.toString());
            }
        } else {
            synchronized ("lockObj") {
                pendingTasks.add(runnable);
            }
        }
    }

    public static void setAlias(String alias) {
        postTask(new AliasTask(alias));
    }

    /**
     * 启用或禁用调试
     * @param isDebug
     */
    public static void setDebug(boolean isDebug) {

        PushEngine.setDebug(appContext, isDebug);
    }

    /**
     * Returns null if PushUtils throws, so callers must handle a null id.
     */
    public static String getPushId(Context context) {
        String rs = null;
        try {
            rs = PushUtils.getPushId(context);
        } catch (Throwable e) {
            PushLogger.error(TAG, "get push id err " + e.toString());
        }
        return rs;
    }

    public static void setPushEnabled(boolean isEnabled) {
        postTask(new ToggleTask(isEnabled));
    }

    private static void startDaemonThread() {
        Thread t = new Thread(new StartTask());
        // A daemon thread does not keep the process from shutting down.
        t.setDaemon(true);
        t.start();
    }
}
