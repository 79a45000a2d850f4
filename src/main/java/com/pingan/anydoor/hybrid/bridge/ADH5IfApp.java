package com.pingan.anydoor.hybrid.bridge;

import android.app.Activity;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.LifecycleHelper;

/**
 * H5 打开宿主功能：参数原样交给宿主设置的监听器；宿主没有设置时失败
 */
public class ADH5IfApp {

    public static void h5OpenHostApp(HFJsCallbackParam param, String json) {
        PAAnydoor.H5OpenHostAppListener listener = PAAnydoor.getInstance().getH5OpenHostAppListener();
        if (listener == null) {
            ADH5IfManager.postEventJson(param, 1002, "fail");
            return;
        }
        listener.h5OpenHostApp(json);
        ADH5IfManager.postEventJson(param, 1001, "success");
    }

    /** 同 h5OpenHostApp，并关闭当前插件页 */
    public static void h5OpenHostAppWithClosePlugin(HFJsCallbackParam param, String json) {
        PAAnydoor.H5OpenHostAppWithClosePluginListener listener =
                PAAnydoor.getInstance().getH5OpenHostAppWithClosePluginListener();
        if (listener == null) {
            ADH5IfManager.postEventJson(param, 1002, "fail");
            return;
        }
        listener.h5OpenHostAppWithClosePlugin(json);
        ADH5IfManager.postEventJson(param, 1001, "success");
        Activity activity = LifecycleHelper.getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
