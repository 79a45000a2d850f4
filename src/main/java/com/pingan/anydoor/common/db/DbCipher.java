/*
 * Four independent static helpers for stored and sent module data. CryptoUtils turns text into
 * AES-encrypted, single-line Base64 and back, rebuilding its key from the host package name on
 * every call. PluginUidDao builds the common request parameters from AnydoorInfo and the current
 * login, and flattens the PluginManager2 list into uids. ClickGuard keeps one timestamp shared by
 * every caller in the process. TalkingDataHelper sends each event to HFStatistics and then, when
 * one is set, to the host's AddRecord.
 */
package com.pingan.anydoor.common.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfendecrypt.AESCoder;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfstatistics.HFStatistics;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.module.login.LoginManager;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.plugin.PluginManager2;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块数据的辅助：存库内容的加解密（CryptoUtils）、请求公共参数和插件号（PluginUidDao）、
 * 统计事件（TalkingDataHelper）、防连点（ClickGuard）。
 */
public class DbCipher {

    private static final String TAG = "DbCipher";

    /**
     * 存进数据库的内容以 AES 加密、Base64 编码；密钥由宿主包名得出
     */
    public static class CryptoUtils {

        /**
         * A fixed charset keeps the encrypted bytes the same on every device, whatever the
         * platform default is.
         */
        private static final Charset UTF8 = Charset.forName("UTF-8");

        /**
         * The key is "anydoor:" plus the package name, read again on each call. Text encrypted
         * while the module had no context uses a different key from text encrypted later, so
         * encrypt and decrypt must run in the same state.
         */
        private static String key() {
            Context context = PAAnydoor.getInstance().getContext();
            return "anydoor:" + (context == null ? "" : context.getPackageName());
        }

        /**
         * Null stays null. NO_WRAP gives one line with no newlines, and decrypt decodes with the
         * same flag.
         */
        public static String encrypt(String plain) {
            if (plain == null) {
                return null;
            }
            return Base64.encodeToString(AESCoder.encryptBytes(plain.getBytes(UTF8), key()), Base64.NO_WRAP);
        }

        /** 解密；内容不是本模块加密的时为 null */
        public static String decrypt(String cipherText) {
            if (TextUtils.isEmpty(cipherText)) {
                return null;
            }
            // Bad Base64 makes Base64.decode throw IllegalArgumentException. That, like any
            // runtime failure in AESCoder, is logged and becomes null, so callers must treat null
            // as unreadable.
            try {
                return AESCoder.decryptBytes(Base64.decode(cipherText, Base64.NO_WRAP), key());
            } catch (RuntimeException e) {
                HFLogger.e(TAG, "decrypt failed: " + e);
                return null;
            }
        }
    }

    /**
     * 插件号和请求公共参数
     */
    public static class PluginUidDao {

        /**
         * 每个请求都带的参数：应用号、设备号、设备类型、系统版本、模块版本，登录后还有用户号
         */
        public static HFRequestParam buildRequestParam(AnydoorInfo info) {
            HFRequestParam params = new HFRequestParam();
            if (info != null) {
                params.addParams("appId", info.appId);
                params.addParams("deviceId", info.devicedId);
                params.addParams("deviceType", info.deviceType);
                params.addParams("osVersion", info.osVersion);
                params.addParams("sdkVersion", info.sdkVersion);
            }
            // mamcId is added only when a login exists and its mamcID is not empty; with null info
            // it can be the only parameter.
            LoginInfo login = LoginManager.getInstance().getLoginInfo();
            if (login != null && !TextUtils.isEmpty(login.mamcID)) {
                params.addParams("mamcId", login.mamcID);
            }
            return params;
        }

        /** 当前插件列表中所有插件（含合集中的子插件）的插件号 */
        public static List<String> getPluginUids() {
            // Always a new list, and empty rather than null when there is no plugin data.
            List<String> uids = new ArrayList<String>();
            PluginData data = PluginManager2.getInstance().getPluginData();
            if (data == null || data.getData() == null) {
                return uids;
            }
            // Each parent's uid comes before its sub-plugins' uids. Null uids are skipped and
            // duplicates are kept. Example: A with subs B and C, then D, gives [A, B, C, D].
            for (PluginInfo info : data.getData()) {
                if (info.pluginUid != null) {
                    uids.add(info.pluginUid);
                }
                if (info.getSubPluginInfos() != null) {
                    for (PluginInfo sub : info.getSubPluginInfos()) {
                        if (sub.pluginUid != null) {
                            uids.add(sub.pluginUid);
                        }
                    }
                }
            }
            return uids;
        }
    }

    /**
     * 防连点：距上次通过的点击不到给定的毫秒数时为连点
     */
    public static class ClickGuard {

        /**
         * Zero means no click has passed yet.
         */
        private static long lastClick;

        /**
         * The class lock makes the check and the update one step. Example with interval 500: a
         * click at uptime 1000 passes, one at 1300 is fast and leaves lastClick at 1000, and one
         * at 1600 passes. Uptime does not jump when the wall clock is changed.
         */
        public static synchronized boolean isFastDoubleClick(long intervalMillis) {
            long now = android.os.SystemClock.uptimeMillis();
            if (lastClick != 0 && now - lastClick < intervalMillis) {
                return true;
            }
            lastClick = now;
            return false;
        }
    }

    /**
     * 统计事件：交给统计模块，宿主设置了 AddRecord 时也交给宿主
     */
    public static class TalkingDataHelper {

        /** 插件点击：插件号和位置 */
        public static void recordPluginClick(PluginInfo info) {
            if (info == null) {
                return;
            }
            Map<String, String> data = new HashMap<String, String>();
            data.put(com.pingan.anydoor.module.plugin.model.PluginConstant.PLUGIN_ID, info.pluginUid);
            data.put(com.pingan.anydoor.module.plugin.model.PluginConstant.PLUGIN_LOC, info.getLoc());
            setTalkingData(com.pingan.anydoor.module.plugin.model.PluginConstant.PLUGIN_CLICK, info.getTitle(), data);
        }

        public static void setTalkingData(String eventId, String label, Map<String, String> params) {
            HFStatistics.onEvent(PAAnydoor.getInstance().getContext(), eventId, label, params);
            PAAnydoor.AddRecord record = PAAnydoor.getInstance().getAddRecord();
            if (record != null) {
                // The host gets a new HashMap copy, or an empty map for null params. It never sees
                // null, and its changes don't reach the caller's map.
                record.trackEvent(eventId, label, params == null ? new HashMap<String, String>()
                        : new HashMap<String, String>(params));
            }
        }
    }
}
