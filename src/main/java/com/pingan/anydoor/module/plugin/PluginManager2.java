/*
 * Loads, refreshes and publishes the tile list. initData prefers the encrypted copy in the module
 * database and requests from the network only when none can be read. checkAndUpdatePluginList
 * sends the current dataVersion, then saves and publishes any list that comes back. Publishing
 * passes the full list through PluginDataManager.split and keeps only the tile-bar part, then
 * marks new plugins, registers web caching, posts BusEvent(3) and refreshes business messages.
 * requesting, lastRequestEnd and lastRequestOk, guarded by the instance lock, allow one request at
 * a time and space requests by the success or failure interval.
 */
package com.pingan.anydoor.module.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfdatabase.HFDBResultSet;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.ADWebCacheManager;
import com.pingan.anydoor.common.AnydoorConfigConstants;
import com.pingan.anydoor.common.bizmsg.BizMessageManager;
import com.pingan.anydoor.common.db.DatabaseHelper;
import com.pingan.anydoor.common.db.DatabaseManager;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.HttpClientHolder;
import com.pingan.anydoor.common.utils.AnydoorConstants;
import com.pingan.anydoor.module.plugin.model.PluginConstant;
import com.pingan.anydoor.module.plugin.model.PluginContent;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 磁贴（插件）列表：从服务取（getPluginList，带本地列表的 dataVersion），存在模块数据库（加密），
 * 启动时先用本地的。列表按显示的地方分开（PluginDataManager），getPluginData 为磁贴栏的部分。列表变化时发 BusEvent(3)，并把可缓存的插件登记给网页缓存。
 * 请求间隔：上次成功后 10 分钟内、失败后 1 分钟内不再请求（PluginConstant）。
 */
public class PluginManager2 {

    private static final String TAG = "PluginManager2";

    private static final PluginManager2 INSTANCE = new PluginManager2();

    private PluginData pluginData;
    private PluginInfo currentPluginInfo;
    private boolean singleLine;
    private boolean requesting;
    private long lastRequestEnd;
    private boolean lastRequestOk;

    public static PluginManager2 getInstance() {
        return INSTANCE;
    }

    /** 初始化前清空上一次的状态 */
    public synchronized void prepare() {
        // lastRequestOk and singleLine are kept. With lastRequestEnd at 0, the next check skips
        // the interval wait.
        pluginData = null;
        currentPluginInfo = null;
        requesting = false;
        lastRequestEnd = 0;
    }

    /** 读本地保存的列表；没有时向服务要 */
    public void initData() {
        PluginData cached = null;
        HFDBResultSet rs = DatabaseManager.getInstance().execQuery(
                "SELECT pluginInfo FROM " + DatabaseHelper.T_PLUGIN + " WHERE appId = ?", appId());
        if (rs != null) {
            if (rs.getRowCount() > 0) {
                try {
                    // A row that fails to decrypt or parse is only logged; cached stays null, so
                    // the network path below runs.
                    cached = HFJson.parse(DbCipher.CryptoUtils.decrypt(rs.getStringValue("pluginInfo")), PluginData.class);
                } catch (Exception e) {
                    HFLogger.e(TAG, e);
                }
            }
            // Closed whether or not a row was found.
            rs.close();
        }
        if (cached != null && cached.getData() != null) {
            // This path makes no request; newer data needs a later checkAndUpdatePluginList call.
            setPluginData(cached);
        } else {
            checkAndUpdatePluginList();
        }
    }

    private static String appId() {
        String appId = PAAnydoor.getInstance().getAnydoorInfo().appId;
        // A null appId becomes "", so the query and the row written by save use the same key.
        return appId == null ? "" : appId;
    }

    private void setPluginData(PluginData all) {
        // split runs first, so the personal-center and host lists are updated before tile-bar
        // listeners are notified.
        PluginData data = PluginDataManager.getInstance().split(all);
        synchronized (this) {
            pluginData = data;
        }
        // Marking, caching, the event and the message refresh all get only the tile-bar part, so
        // this call never marks personal-center or host plugins for the new-plugin hint.
        PluginManager.getInstance().markNewPlugins(data);
        ADWebCacheManager.getInstance().cacheWebPlugins(data.getData());
        EventBus.getDefault().post(new BusEvent(3, data));
        BizMessageManager.getInstance().refresh(data);
    }

    /** 向服务要新的列表（有新版本时替换本地的） */
    public void checkAndUpdatePluginList() {
        String url = ADConfigManager.getInstance().getConfig(AnydoorConfigConstants.OnlineURL.URL_PLUGIN_LIST);
        // Without a configured URL nothing is requested, and the request state stays as it was.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String dataVersion;
        synchronized (this) {
            long wait = lastRequestOk ? PluginConstant.SUCCESS_REQ_INTERVAL : PluginConstant.FAILURE_REQ_INTERVAL;
            // E.g. if the last request succeeded 5 minutes ago and SUCCESS_REQ_INTERVAL is 10
            // minutes, then 5 < 10 and the call returns. After a failure, FAILURE_REQ_INTERVAL
            // applies instead.
            if (requesting || (lastRequestEnd > 0 && System.currentTimeMillis() - lastRequestEnd < wait)) {
                return;
            }
            // Set under the same lock as the check, so two concurrent callers cannot both start a
            // request.
            requesting = true;
            // Empty when no list has been published yet.
            dataVersion = pluginData == null ? "" : pluginData.getDataVersion();
        }
        HFRequestParam params = DbCipher.PluginUidDao.buildRequestParam(PAAnydoor.getInstance().getAnydoorInfo());
        params.addParams(AnydoorConstants.DATAVERSION, dataVersion);
        HttpClientHolder.getInstance().request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String content) {
                boolean ok = false;
                try {
                    PluginContent reply = HFJson.parse(content, PluginContent.class);
                    // Only code "0" counts as success. A successful reply with no body or no list
                    // keeps the current list but still uses the success interval.
                    ok = reply != null && "0".equals(reply.getCode());
                    PluginData body = ok ? reply.getBody() : null;
                    if (body != null && body.getData() != null) {
                        // Saved before publishing. If saving throws, the list is not published and
                        // the request counts as failed.
                        save(body);
                        setPluginData(body);
                    }
                } catch (Exception e) {
                    HFLogger.e(TAG, e);
                    ok = false;
                }
                // Called on both callbacks so that requesting is cleared; otherwise every later
                // check would return early.
                finished(ok);
            }

            @Override
            public void onFailure(Throwable error, Map<String, List<String>> headers, String content) {
                HFLogger.i(TAG, "plugin list request failed: " + content);
                finished(false);
            }
        });
    }

    private synchronized void finished(boolean ok) {
        requesting = false;
        lastRequestOk = ok;
        lastRequestEnd = System.currentTimeMillis();
    }

    private void save(PluginData data) throws Exception {
        ContentValues v = new ContentValues();
        v.put("appId", appId());
        v.put("dataVersion", data.getDataVersion());
        // The full unsplit list is stored, so initData runs it through split again when it loads.
        v.put("pluginInfo", DbCipher.CryptoUtils.encrypt(HFJson.serialize(data)));
        List<ContentValues> rows = new ArrayList<ContentValues>();
        rows.add(v);
        DatabaseManager.getInstance().insert(DatabaseHelper.T_PLUGIN, null, rows, DatabaseManager.MODE_REPLACE_ALL);
    }

    /** 当前的列表，还没有时为 null */
    public synchronized PluginData getPluginData() {
        return pluginData;
    }

    /** 宿主显示的插件 */
    public ArrayList<PluginInfo> getPluginListForHostApp() {
        return PluginDataManager.getInstance().getHostAppPlugins();
    }

    /** 最近打开的插件的插件号，没有时为 "" */
    public synchronized String getCurrentPluginId() {
        // A null info or a null uid both give "".
        return currentPluginInfo == null || currentPluginInfo.pluginUid == null ? "" : currentPluginInfo.pluginUid;
    }

    /** 最近打开的插件 */
    public synchronized PluginInfo getCurrentPluginInfo() {
        return currentPluginInfo;
    }

    synchronized void setCurrentPluginInfo(PluginInfo info) {
        currentPluginInfo = info;
    }

    /** 宿主选定的单行/双行显示 */
    public synchronized void updateDisplayState(Context context, boolean singleLine) {
        this.singleLine = singleLine;
    }

    public synchronized boolean getSingleLine() {
        return singleLine;
    }
}
