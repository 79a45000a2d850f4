/*
 * Fetches messages only when the config switch is on, and merges fetches that overlap. update
 * either starts a fetch or, while one is running, sets a pending flag. onRequestFinished turns
 * that flag into one more update, and clear drops it. getSize only reads the count from
 * PAAnydoorMsg.
 */
package com.pingan.anydoor.module.msgcenter;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.common.InitialConfig;

/**
 * 消息中心的拉取时机：update 在消息中心开关打开时向服务拉取新消息（开关变化、登录后），
 * clear 在页面自己拉取后清除等待中的拉取；getSize 为消息中心的消息条数。
 */
public class MsgCenterManager {

    private static final String TAG = "MsgCenterManager";
    /** 通用配置中消息中心开关打开的值 */
    static final String SWITCH_ON = "Y";

    private static final MsgCenterManager INSTANCE = new MsgCenterManager();

    /**
     * Set by update calls made during a running fetch; several such calls still lead to just one
     * extra fetch.
     */
    private boolean pending;

    public static MsgCenterManager getInstance() {
        return INSTANCE;
    }

    public void update() {
        if (!SWITCH_ON.equalsIgnoreCase(InitialConfig.getInstance().getMsgCenterSwitch())) {
            HFLogger.i(TAG, "消息中心未开启，不拉取消息");
            return;
        }
        synchronized (this) {
            if (MessageCenter.getInstance().isRequesting()) {
                pending = true;
                return;
            }
            pending = false;
        }
        MessageCenter.getInstance().requestMessage(null, "0");
    }

    /** 一次拉取结束时调用：期间又要求过拉取的，再拉一次 */
    void onRequestFinished() {
        boolean again;
        synchronized (this) {
            again = pending;
            pending = false;
        }
        // The flag is read and cleared under the lock, but update runs outside it, since update
        // takes the lock itself and may start a fetch.
        if (again) {
            update();
        }
    }

    public synchronized void clear() {
        pending = false;
    }

    /** 消息中心里（当前用户可见的）消息条数 */
    public int getSize() {
        return PAAnydoorMsg.getInstance().getMsgCenterNum(PAAnydoorMsg.MSG_ALL);
    }
}
