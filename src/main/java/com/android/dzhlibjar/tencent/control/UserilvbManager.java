/*
 * Process-wide singleton for live-video state: the token copied from UserManager, the no-speak
 * fields, and the room saved for sound-only playback. saveRoomInfo and clearSavedRoomInfo change
 * that room and then call each registered OnIlvbOnlySoundListener, and listeners read the new
 * value through getSavedRoomInfo. onExitApp resets the token and the no-speak flag and drops all
 * listeners, so screens must register again after it.
 */
package com.android.dzhlibjar.tencent.control;

import android.app.AlertDialog;
import android.content.Context;

import com.android.dzhlibjar.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播（互动视频）用户管理：直播身份的token、只听声音时保存的房间信息以及禁言状态。
 */
public class UserilvbManager {

    /** 只听声音的房间信息变化时通知，用于显示或隐藏小浮窗 */
    public interface OnIlvbOnlySoundListener {
        void onIlvbOnlySoundChange();
    }

    private static UserilvbManager sInstance;

    /** 是否被禁言 */
    public boolean isNoSpeak = false;
    /** 禁言时长（秒），-1为永久 */
    public long noSpeakSurplus = 0;
    /** 禁言开始的时间 */
    public long noSpeakTime = 0;

    private final List<OnIlvbOnlySoundListener> mOnlySoundListeners = new ArrayList<OnIlvbOnlySoundListener>();
    private Object mSavedRoomInfo;
    private String mIlvbToken = "";

    private UserilvbManager() {
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized UserilvbManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserilvbManager();
        }
        return sInstance;
    }

    /** 行情账号登录成功后取直播身份的token */
    public void requestToken() {
        String token = UserManager.getInstance().getToken();
        // A null token from UserManager is stored as an empty string, so mIlvbToken is never null.
        mIlvbToken = token == null ? "" : token;
    }

    /** 是否已用行情账号登录直播 */
    public boolean isFromDZHAccount() {
        return UserManager.getInstance().isLogin();
    }

    public void showLoginDialog(Context context) {
        new AlertDialog.Builder(context).setMessage("请先登录").setPositiveButton("确定", null).show();
    }

    public void addIlvbOnlySoundListener(OnIlvbOnlySoundListener listener) {
        // Duplicates are found with equals, so registering the same listener twice still gives one
        // callback per change.
        if (listener != null && !mOnlySoundListeners.contains(listener)) {
            mOnlySoundListeners.add(listener);
        }
    }

    /** 只听声音时保存的房间，没有则为null */
    public Object getSavedRoomInfo() {
        return mSavedRoomInfo;
    }

    /** 进入房间（只听声音）：保存房间并通知监听者 */
    public void saveRoomInfo(Object roomInfo) {
        mSavedRoomInfo = roomInfo;
        // Iterating over a copy lets a callback register another listener without breaking this
        // loop; listeners are notified even when the new room is the same object or null.
        for (OnIlvbOnlySoundListener listener : new ArrayList<OnIlvbOnlySoundListener>(mOnlySoundListeners)) {
            listener.onIlvbOnlySoundChange();
        }
    }

    /** 退出房间：清除保存的房间并通知监听者 */
    void clearSavedRoomInfo() {
        // Listeners are notified only when a saved room is replaced by none, so repeated calls do
        // nothing.
        if (mSavedRoomInfo != null) {
            mSavedRoomInfo = null;
            for (OnIlvbOnlySoundListener listener : new ArrayList<OnIlvbOnlySoundListener>(mOnlySoundListeners)) {
                listener.onIlvbOnlySoundChange();
            }
        }
    }

    /** 退出应用：清除直播身份和监听者 */
    public void onExitApp() {
        mIlvbToken = "";
        isNoSpeak = false;
        mOnlySoundListeners.clear();
    }
}
