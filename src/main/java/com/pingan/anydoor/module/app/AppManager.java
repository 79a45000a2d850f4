package com.pingan.anydoor.module.app;

import android.content.ContentValues;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfdatabase.HFDBResultSet;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.AnydoorConfigConstants;
import com.pingan.anydoor.common.db.DatabaseHelper;
import com.pingan.anydoor.common.db.DatabaseManager;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.HttpClientHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推荐应用列表：从服务取（getAppLoadingList），回答的 body 原文加密存在模块数据库，启动时先读本地的
 */
public class AppManager {

    private static final String TAG = "AppManager";
    private static final AppManager INSTANCE = new AppManager();

    private String appList;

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
                        }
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

    private static String appId() {
        String appId = PAAnydoor.getInstance().getAnydoorInfo().appId;
        return appId == null ? "" : appId;
    }
}
