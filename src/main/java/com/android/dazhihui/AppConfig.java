/*
 * Keeps process-wide display and runtime settings for the market screens in one lazily created
 * singleton. The skin is read from local storage on first use, cached, and written back whenever
 * it changes; screen sizes, bar heights and density are plain fields filled in by callers. Refresh
 * interval, page size, log and reconnect flags start from fixed defaults held in memory.
 * Server-log, debug, system id, device id and the dispatch address are fetched from SettingManager
 * on each call rather than copied here.
 */
package com.android.dazhihui;

import android.content.Context;

import com.android.dazhihui.storage.local.LocalStorage;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dzhlibjar.SettingManager;
import com.android.dzhlibjar.network.NetworkManager;

/**
 * 行情部分的应用配置：皮肤、屏幕尺寸、刷新间隔、分页大小、协议日志开关等。
 * 皮肤保存在本地设置里，下次启动沿用。
 */
public class AppConfig {

    /**
     * Local storage key holding the skin's integer value, read by getLookFace and written by
     * setLookFace.
     */
    private static final String KEY_LOOK_FACE = "dzh_look_face";
    /** 默认的行情自动刷新间隔（秒） */
    private static final int DEFAULT_REFRESH_INTERVAL = 5;
    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from
     * creating separate instances.
     */
    private static AppConfig sInstance;

    /**
     * Null until the first getLookFace or setLookFace call; after that the stored value is not
     * read again.
     */
    private LookFace mLookFace;
    private boolean mAppRunning = true;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mStatusBarHeight;
    private int mSystemBottomHeight;
    private float mDensity;
    private int mRefreshInterval = DEFAULT_REFRESH_INTERVAL;
    private int mPageSize = DEFAULT_PAGE_SIZE;
    private boolean mProtocolLogEnabled = false;
    private boolean mProtocolLogVerbose = false;
    private boolean mExceptionUploadEnabled = false;
    private boolean mReconnectEnabled = true;
    private int mLogDays = 1;
    private int mLogMaxCount = 100;
    private byte[] mExceptionLog = new byte[0];
    private int mStateCode = 0;
    private int mSettingValue = 0;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new AppConfig();
        }
        return sInstance;
    }

    private Context getContext() {
        return DzhApplication.getInstance();
    }

    /** 当前皮肤（本地设置dzh_look_face：0黑、1白），默认白色 */
    public synchronized LookFace getLookFace() {
        // Any stored number other than BLACK's value, including an unexpected one, falls back to
        // WHITE.
        if (mLookFace == null) {
            int value = LocalStorage.getInstance().getInt(KEY_LOOK_FACE, LookFace.WHITE.getValue());
            mLookFace = value == LookFace.BLACK.getValue() ? LookFace.BLACK : LookFace.WHITE;
        }
        return mLookFace;
    }

    public synchronized void setLookFace(LookFace lookFace) {
        // A null skin leaves both the cached value and storage unchanged.
        if (lookFace == null) {
            return;
        }
        mLookFace = lookFace;
        LocalStorage storage = LocalStorage.getInstance();
        storage.putInt(KEY_LOOK_FACE, lookFace.getValue());
        // Saved at once so the choice survives a restart.
        storage.save();
    }

    public void setAppRunning(boolean running) {
        mAppRunning = running;
    }

    public boolean isAppRunning() {
        return mAppRunning;
    }

    public int getScreenWidth() {
        // Zero means no width has been set; the display metrics are then read on every call
        // without caching the result. Without an application context the result is 0.
        if (mScreenWidth == 0 && getContext() != null) {
            return getContext().getResources().getDisplayMetrics().widthPixels;
        }
        return mScreenWidth;
    }

    public void setScreenWidth(int width) {
        mScreenWidth = width;
    }

    public int getScreenHeight() {
        // Same fallback as the width: an unset height reads the display metrics each time, or
        // gives 0 without a context.
        if (mScreenHeight == 0 && getContext() != null) {
            return getContext().getResources().getDisplayMetrics().heightPixels;
        }
        return mScreenHeight;
    }

    public void setScreenHeight(int height) {
        mScreenHeight = height;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    public void setStatusBarHeight(int height) {
        mStatusBarHeight = height;
    }

    public int getSystemBottomHeight() {
        return mSystemBottomHeight;
    }

    public void setSystemBottomHeight(int height) {
        mSystemBottomHeight = height;
    }

    public float getDensity() {
        return mDensity;
    }

    public void setDensity(float density) {
        mDensity = density;
    }

    /** 行情自动刷新间隔（秒） */
    public int getRefreshInterval() {
        return mRefreshInterval;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public boolean isProtocolLogEnabled() {
        return mProtocolLogEnabled;
    }

    public boolean isProtocolLogVerbose() {
        return mProtocolLogVerbose;
    }

    public boolean isExceptionUploadEnabled() {
        return mExceptionUploadEnabled;
    }

    public boolean isReconnectEnabled() {
        return mReconnectEnabled;
    }

    /** 服务器是否要求上传协议日志（登录时服务器下发） */
    public boolean isServerLog() {
        return SettingManager.getInstance().isServerLog();
    }

    public boolean isDebug() {
        return SettingManager.getInstance().isDebug();
    }

    public int getLogDays() {
        return mLogDays;
    }

    public int getLogMaxCount() {
        return mLogMaxCount;
    }

    public byte[] getExceptionLog() {
        return mExceptionLog;
    }

    public String getSystemId() {
        return SettingManager.getInstance().getSystemId();
    }

    public int getStateCode() {
        return mStateCode;
    }

    public int getSettingValue() {
        return mSettingValue;
    }

    /** 调度地址的ip部分 */
    public String getDispatchIp() {
        String[] address = NetworkManager.getAdsPort(SettingManager.getInstance().getDispatchAddress());
        // The dispatch address is split by NetworkManager.getAdsPort on every call; index 0 is
        // taken as the host, and a null part becomes an empty string.
        return address[0] == null ? "" : address[0];
    }

    /** 调度地址的端口部分 */
    public String getDispatchPort() {
        String[] address = NetworkManager.getAdsPort(SettingManager.getInstance().getDispatchAddress());
        // Index 1 is the port text, returned as a string; null becomes empty so callers can
        // concatenate it without a check.
        return address[1] == null ? "" : address[1];
    }

    public String getDeviceId() {
        return SettingManager.getInstance().getDeviceId();
    }
}
