package com.pingan.anydoor.hybrid.bridge;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.module.location.PAAnydoorLocationManager;

/**
 * H5 定位：请宿主定位（宿主设置的 RequestLocationUpdatesListener）；宿主没有设置时失败
 */
public class ADH5IfLocation {

    public static void requestLocation(HFJsCallbackParam param) {
        PAAnydoor.RequestLocationUpdatesListener listener =
                PAAnydoorLocationManager.getInstance().getRequestLocationListener();
        if (listener == null) {
            ADH5IfManager.postEventJson(param, 1002, "fail");
            return;
        }
        listener.requestLocation();
        ADH5IfManager.postEventJson(param, 1001, "success");
    }
}
