package com.pingan.anydoor.module.app;

import android.content.ContentValues;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfdatabase.HFDBResultSet;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.AnydoorConfigConstants;
import com.pingan.anydoor.common.db.DatabaseHelper;
import com.pingan.anydoor.common.db.DatabaseManager;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.HttpClientHolder;
import com.pingan.anydoor.module.app.model.AppInfo;
import com.pingan.anydoor.module.app.model.Appdata;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推荐应用列表：从服务取（getAppLoadingList），回答的 body 原文加密存在模块数据库，启动时先读本地的。
 * 新列表到达时发 BusEvent(35, true)，refreshApps 发 BusEvent(35, null)，左屏的应用区据此刷新。
 */
public class AppManager {

    private static final String TAG = "AppManager";
    private static final AppManager INSTANCE = new AppManager();

    private String appList;
    /** appList 解析出的列表（解析一次） */
    private Appdata appdata;
    /** 应用没有给底色时的颜色 */
    static final String DEFAULT_BG_COLOR = "#FF5C8DD6";

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** 本地保存的应用列表（json），没有时为 null */
    public synchronized String getAppList() {
        return appList;
    }

    public void initData() {
        HFDBResultSet rs = DatabaseManager.getInstance().execQuery(
                "SELECT appInfo FROM " + DatabaseHelper.T_APP + " WHERE appId = ?", appId());
        if (rs != null) {
            if (rs.getRowCount() > 0) {
                String list = DbCipher.CryptoUtils.decrypt(rs.getStringValue("appInfo"));
                synchronized (this) {
                    appList = list;
                }
            }
            rs.close();
        }
    }

    public void requestData() {
        String url = ADConfigManager.getInstance().getConfig(AnydoorConfigConstants.OnlineURL.URL_APP_LOADING_LIST);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HFRequestParam params = DbCipher.PluginUidDao.buildRequestParam(PAAnydoor.getInstance().getAnydoorInfo());
        HttpClientHolder.getInstance().request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    JSONObject body = json.optJSONObject("body");
                    if ("0".equals(json.optString("code")) && body != null) {
                        String list = body.toString();
                        ContentValues v = new ContentValues();
                        v.put("appId", appId());
                        v.put("appInfo", DbCipher.CryptoUtils.encrypt(list));
                        List<ContentValues> rows = new ArrayList<ContentValues>();
                        rows.add(v);
                        DatabaseManager.getInstance().insert(DatabaseHelper.T_APP, null, rows, DatabaseManager.MODE_REPLACE_ALL);
                        synchronized (AppManager.this) {
                            appList = list;
                            appdata = null;
                        }
                        EventBus.getDefault().post(new BusEvent(35, Boolean.TRUE));
                    }
                } catch (Exception e) {
                    HFLogger.e(TAG, e);
                }
            }

            @Override
            public void onFailure(Throwable error, Map<String, List<String>> headers, String content) {
                HFLogger.i(TAG, "app list request failed: " + content);
            }
        });
    }

    /** 已有应用列表 */
    public synchronized boolean isAppDataReady() {
        return appList != null;
    }

    /**
     * 应用列表；没有时为 null。没有显示位置（frontDisplayIndex）的应用按列表中的次序（从 1 起）定位。
     */
    public synchronized Appdata getAppInfoList() {
        if (appdata == null && appList != null) {
            try {
                appdata = HFJson.parse(appList, Appdata.class);
            } catch (Exception e) {
                HFLogger.e(TAG, e);
            }
            if (appdata != null && appdata.getData() != null) {
                for (int i = 0; i < appdata.getData().size(); i++) {
                    AppInfo info = appdata.getData().get(i);
                    if (TextUtils.isEmpty(info.frontDisplayIndex)) {
                        info.setFrontDisplayIndex(String.valueOf(i + 1));
                    }
                    refreshInstallState(info);
                }
            }
        }
        return appdata;
    }

    /** 让应用区按当前列表和安装状态重画 */
    public void refreshApps() {
        EventBus.getDefault().post(new BusEvent(35, null));
    }

    /** 按本机是否装了该应用更新 isInstalled（"Y" 或 "N"） */
    public void refreshInstallState(AppInfo info) {
        if (info != null) {
            info.setIsInstalled(isAppInstalled(info.androidPkg) ? "Y" : "N");
        }
    }

    public boolean isAppInstalled(String packageName) {
        android.content.Context context = PAAnydoor.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 应用没有给底色时用默认色 */
    public static void setDefaultBgColor(AppInfo info) {
        if (info != null) {
            info.setBgColor(DEFAULT_BG_COLOR);
        }
    }

    private static String appId() {
        String appId = PAAnydoor.getInstance().getAnydoorInfo().appId;
        return appId == null ? "" : appId;
    }
}
