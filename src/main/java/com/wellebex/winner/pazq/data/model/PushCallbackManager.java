/*
 * Keeps one push callback and two flags in a single eagerly created instance, and every accessor
 * is synchronized on that instance. getCallback hands the callback out only while enabled is true,
 * so disabling hides it without clearing it. pendingPush is a separate flag that callers set and
 * read themselves.
 */
package com.wellebex.winner.pazq.data.model;

/**
 * 推送消息回调的登记处：首页登记回调，收到推送时交给它处理
 */
public class PushCallbackManager {

    /**
     * 推送消息回调
     */
    public interface PushCallback {
        /**
         * @param pushInfo 推送消息
         * @param type     推送分组
         */
        void onPush(Object pushInfo, String type);
    }

    private static final PushCallbackManager instance = new PushCallbackManager();

    /**
     * Only one callback is kept, and registering again replaces the previous one.
     */
    private PushCallback callback;
    private boolean enabled;
    private boolean pendingPush;

    public static PushCallbackManager getInstance() {
        return instance;
    }

    /**
     * 是否向回调分发推送
     */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setPushCallback(PushCallback callback) {
        this.callback = callback;
    }

    /**
     * 已登记且允许分发时返回回调，否则为null
     */
    public synchronized PushCallback getCallback() {
        return enabled ? callback : null;
    }

    /**
     * 是否有待处理的推送
     */
    public synchronized boolean hasPendingPush() {
        return pendingPush;
    }

    public synchronized void setPendingPush(boolean pendingPush) {
        this.pendingPush = pendingPush;
    }
}
