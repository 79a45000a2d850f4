/*
 * Keeps a list of item positions waiting to be hidden and posts BusEvent 56 for each one 3.3
 * seconds after it is registered. registerItemWaitToHide adds a position and schedules a HIDE
 * message. remove cancels that message and drops the position. When the message fires, MyHandler
 * drops the position and posts the event. playLastItemHide posts the event at once for every
 * position still listed. All state lives in one instance created on the first getInstance call.
 * Its handler runs on the thread that made that call, and the list has no locking.
 */
package com.pingan.anydoor.module.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.common.eventbus.BusEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页扇面控件管理类，控制所有子控件的清除时间
 */
public class AppItemProgressBarManager {
    /**
     * The only message code used. remove cancels messages by this code together with the position
     * object.
     */
    private static final int HIDE = 0;

    private List<String> mLastItemsDisplayIndex;
    private MyHandler mHandler;

    /**
     * INSTANCE is built when the JVM initializes this holder, which happens on the first
     * getInstance call.
     */
    static class SingletonHolder {
        private static final AppItemProgressBarManager INSTANCE = new AppItemProgressBarManager();

        private SingletonHolder() {
        }
    }

    private AppItemProgressBarManager() {
        this.mLastItemsDisplayIndex = new ArrayList<String>();
        // new Handler() takes the current thread's Looper. The first getInstance call must
        // therefore come from a thread that has one, or construction throws.
        this.mHandler = new MyHandler(this);
    }

    public static final AppItemProgressBarManager getInstance() {
        return AppItemProgressBarManager.SingletonHolder.INSTANCE;
    }

    /**
     * 所有控件到点主动切换至选中态
     */
    public void playLastItemHide() {
        // The list is pruned by remove() and when a position's timer fires, so only positions
        // still waiting are posted here.
        for (int i = 0; i < mLastItemsDisplayIndex.size(); i++) {
            String position = mLastItemsDisplayIndex.get(i);
            // 56: 隐藏控件的事件
            EventBus.getDefault().post(new BusEvent(56, position));
        }

    }

    /**
     * 将需要控制清除时间的控件，注册进进度条时间控制
     * 控制进度条到点清除
     */
    public void registerItemWaitToHide(String position) {
        if (TextUtils.isEmpty(position)) {
            return;
        }

        if (null == mLastItemsDisplayIndex || null == mHandler) {
            return;
        }

        // Duplicates are not checked. Registering the same position twice stores two entries and
        // schedules two messages.
        mLastItemsDisplayIndex.add(position);
        Message message = Message.obtain();
        message.what = HIDE;
        message.obj = position;
        // The delay is in milliseconds: a position registered at time t is hidden at t+3300 unless
        // remove runs first.
        mHandler.sendMessageDelayed(message, 3300);
    }

    /**
     * 控件被触摸执行效果或者滑动列表，注销进度条时间控制
     */
    public void remove(String position) {
        if (TextUtils.isEmpty(position)) {
            return;
        }

        if (null == mLastItemsDisplayIndex || null == mHandler) {
            return;
        }
        // Handler matches obj by reference, so this cancels only messages carrying the same String
        // instance that was registered.
        mHandler.removeMessages(HIDE, position);
        // List.remove(Object) matches with equals and drops only the first matching entry.
        mLastItemsDisplayIndex.remove(position);

    }


    static class MyHandler extends Handler {
        private WeakReference<AppItemProgressBarManager> mOuter;

        public MyHandler(AppItemProgressBarManager manager) {
            mOuter = new WeakReference<AppItemProgressBarManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            AppItemProgressBarManager activity = mOuter.get();
            HFLogger.e("handleMessage", "outer = " + activity);
            // If the weak reference is empty, falls back to the singleton and posts the event for
            // every pending position at once.
            if (null == activity) {
                AppItemProgressBarManager.getInstance().playLastItemHide();
                return;
            }
            switch (msg.what) {
                case HIDE: {
                    String position = (String) msg.obj;
                    activity.mLastItemsDisplayIndex.remove(position);
                    EventBus.getDefault().post(new BusEvent(56, position));
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
