/*
 * Stores the cloud account id in its own private SharedPreferences file, reading it fresh on every
 * call so there is no in-memory copy to go stale.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 行情云账号id：登录行情账号后保存（本地设置"dzh_cloud_id"），退出登录时清除。
 * 有云账号id时自选股等跟随云账号，个股资料页不再显示设置按钮。
 */
public class CloudIdHolder {

    private static final String PREFS = "dzh_cloud";
    private static final String KEY_CLOUD_ID = "dzh_cloud_id";

    private static CloudIdHolder sInstance;

    private CloudIdHolder() {
    }

    public static synchronized CloudIdHolder getInstance() {
        if (sInstance == null) {
            sInstance = new CloudIdHolder();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return DzhApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 当前的云账号id，没有时为空串 */
    public String getCloudId() {
        return prefs().getString(KEY_CLOUD_ID, "");
    }

    public void setCloudId(String cloudId) {
        // Null is saved as an empty string, so hasCloudId then reports false, the same as after
        // clear.
        prefs().edit().putString(KEY_CLOUD_ID, cloudId == null ? "" : cloudId).apply();
    }

    public boolean hasCloudId() {
        return getCloudId().length() > 0;
    }

    public void clear() {
        // apply writes in the background, but later reads in this process already see the key
        // removed.
        prefs().edit().remove(KEY_CLOUD_ID).apply();
    }
}
