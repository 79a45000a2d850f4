/*
 * Opens the WIFI plugin screen from the host app and routes its login requests back into the
 * plugin login flow. The public openWIFI() is the only entry point. On its first call it sets up
 * the WIFI module once. It then refreshes the shared mPlugin with the current plugin uid and a
 * fixed redirect address, and hands off to the private openWIFI, which gathers login and config
 * values and starts LoadingActivity. The AnydoorAppLogin callback built in the constructor is
 * registered with LoadingActivity there, and it forwards login, phone-fill and device-id requests
 * using that same mPlugin.
 */
package com.pingan.anydoor.module.wifi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfstatistics.HFStatistics;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.db.talkingdata.TalkingDataHelper;
import com.pingan.anydoor.module.login.LoginManager;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.plugin.PluginLoginBridge;
import com.pingan.anydoor.module.plugin.PluginUidProvider;
import com.pingan.anydoor.module.plugin.model.PluginInfo;
import com.pingan.pinganwifi.AppGlobal;
import com.pingan.pinganwifi.loading.LoadingActivity;
import com.pingan.pinganwifi.rym.AnydoorAppLogin;

import java.util.HashMap;
import java.util.Map;

public class ADWIFIManager {
    private static final String TAG = "ADWIFIManager";
    /**
     * Set before initWIFI runs, so setup is tried only once for the singleton's lifetime, even
     * when no context was available and setup was skipped.
     */
    private boolean isInit = false;
    /**
     * Shared by openWIFI() and the login callback; it is created on the first openWIFI() call and
     * reused, with its uid and url overwritten each time.
     */
    private PluginInfo mPlugin;
    private final AnydoorAppLogin mAnydoorAppLogin;

    public static final ADWIFIManager getInstance() {
        return ADWIFIManager.SingletonHolder.instance;
    }

    private ADWIFIManager() {
        // Each callback except getDeviceId does nothing while mPlugin is null, that is, before the
        // first openWIFI() call has built it.
        mAnydoorAppLogin = new AnydoorAppLogin() {

            @Override
            public void yztLogin(HashMap<String, String> hashMap) {
                if (mPlugin != null) {
                    HFLogger.i(TAG, "yztLogin====>");
                    PluginLoginBridge.getInstance().yztLogin(mPlugin, hashMap);
                }
            }

            @Override
            public String getDeviceId() {
                // The empty string is returned when the Anydoor context is not available.
                String deviceId = "";
                Context context = PAAnydoor.getInstance().getContext();
                if (context != null) {
                    deviceId = HFStatistics.getDeviceId(context);
                }
                return deviceId;
            }

            @Override
            public void anyDoorAppLogin() {
                if (mPlugin != null) {
                    HFLogger.i(TAG, "anyDoorAppLogin====>");
                    PluginLoginBridge.getInstance().appLogin(mPlugin, "");
                }
            }

            @Override
            public void fillPhoneNumber(String s, String s1) {
                if (mPlugin != null) {
                    HFLogger.e(TAG, "fillPhoneNumber===>");
                    PluginLoginBridge.getInstance().fillPhoneNumber("10167", mPlugin.getPluginUid(), s, s1, "redirecttosdknativeplugin://wifi");
                }
            }
        };
    }

    private static final class SingletonHolder {
        private static final ADWIFIManager instance = new ADWIFIManager();

        private SingletonHolder() {}
    }

    private void initWIFI() {
        Context context = PAAnydoor.getInstance().getContext();
        if (context != null) {
            //初始化
            AppGlobal.getInstance().setTalkingDataAgent(new AppGlobal.TalkingDataAgent() {
                @Override
                public void onEvent(Context paramContext, String paramString1, String paramString2, Map<String, String> paramMap) {
                    // Events with no context, or with an empty first or second string, are dropped
                    // rather than forwarded to TalkingDataHelper.
                    if (paramContext == null || TextUtils.isEmpty(paramString1) || TextUtils.isEmpty(paramString2)) {
                        return;
                    }
                    TalkingDataHelper.setTalkingData(paramString1, paramString2, paramMap);
                }
            });


            // Stays empty when the config map is missing or empty; when the map lacks the
            // "environment" key, get returns null and null is passed to init.
            String environment = "";
            ADConfigManager adConfigManager = ADConfigManager.getInstance();
            if (null != adConfigManager) {
                HashMap<String, String> hashMap = adConfigManager.getConfigMap();
                if (hashMap != null && !hashMap.isEmpty()) {
                    environment = hashMap.get("environment");
                }
            }
            AppGlobal.getInstance().init(context, environment);
        }
    }

    private void openWIFI(String key, String PluginUid) {
        Activity activity = PAAnydoor.getInstance().getActivity();
        ADConfigManager adConfigManager = ADConfigManager.getInstance();
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        // If the activity, config manager, login info, key or uid is missing, the call returns
        // silently without opening anything.
        if (activity != null && adConfigManager != null && loginInfo != null && !TextUtils.isEmpty(key) &&
                !TextUtils.isEmpty(PluginUid)) {
            HashMap<String, String> hashMap = adConfigManager.getConfigMap();
            if (hashMap != null) {
                // The config value stored under key is passed on as bcmId; without that entry
                // nothing opens and no listener is set.
                if (hashMap.containsKey(key)) {
                    String ticket = loginInfo.mamcSsoTicket;
                    String appid = PAAnydoor.getInstance().getAnydoorInfo().appId;
                    String bcmId = hashMap.get(key);
                    String mamcID = loginInfo.mamcID;
                    //获取sha1
                    HashMap<String, String> singletonHolder = PAAnydoorLogin.getInstance().getSSOSHA1(loginInfo.mamcSsoTicket, loginInfo.key);
                    // If the SHA1 lookup yields nothing, LoadingActivity is not started, but the
                    // listener below is still registered.
                    if (singletonHolder != null && !singletonHolder.isEmpty()) {

                        LoadingActivity.actionStart(activity, ticket, appid, PluginUid, singletonHolder.get("SHA1Value"),
                                singletonHolder.get("timestamp"), bcmId, mamcID);
                    }

                    HFLogger.i(TAG, "设置回调打开wifi");
                    // Registers the constructor's callback so that login requests raised from the
                    // WIFI screen reach PluginLoginBridge with mPlugin.
                    LoadingActivity.setAnydoorAppLoginListener(mAnydoorAppLogin);
                }
            }
        }
    }

    public void openWIFI() {
        if (!isInit) {
            isInit = true;
            initWIFI();
        }
        if (this.mPlugin == null) {
            this.mPlugin = new PluginInfo();
        }
        // The uid is read again on every call, so the next open picks up a changed plugin uid.
        this.mPlugin.pluginUid = PluginUidProvider.getInstance().getPluginUid();
        this.mPlugin.url = "redirecttosdknativeplugin://wifi";
        // "WIFI_KEY" names the config-map entry whose value the private overload passes to
        // LoadingActivity.
        this.openWIFI("WIFI_KEY", this.mPlugin.getPluginUid());
    }
}
