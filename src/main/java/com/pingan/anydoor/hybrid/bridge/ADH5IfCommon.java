package com.pingan.anydoor.hybrid.bridge;

import android.app.Activity;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.LifecycleHelper;
import com.pingan.anydoor.common.model.AnydoorInfo;

import org.json.JSONObject;

/**
 * H5 通用接口：关闭插件页、取设备和模块信息
 */
public class ADH5IfCommon {

    /** 关闭当前插件页 */
    public static void closeWebView(HFJsCallbackParam param) {
        Activity activity = LifecycleHelper.getCurrentActivity();
        if (activity == null) {
            ADH5IfManager.postEventJson(param, 1002, "fail");
            return;
        }
        ADH5IfManager.postEventJson(param, 1001, "success");
        activity.finish();
    }

    /** {"appId","deviceId","deviceType","osVersion","sdkVersion"} */
    public static void getDeviceInfo(HFJsCallbackParam param) {
        AnydoorInfo info = PAAnydoor.getInstance().getAnydoorInfo();
        try {
            JSONObject o = new JSONObject();
            o.put("appId", info.appId);
            o.put("deviceId", info.devicedId);
            o.put("deviceType", info.deviceType);
            o.put("osVersion", info.osVersion);
            o.put("sdkVersion", info.sdkVersion);
            ADH5IfManager.postEventObject(param, 1001, o.toString());
        } catch (Exception e) {
            ADH5IfManager.postEventObject(param, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }
}
