/*
 * Process-wide singleton holding the host's location listener. The setter and getter share the
 * instance lock, so a listener set on one thread is seen by another. Setting null clears it, and
 * the getter then returns null.
 */
package com.pingan.anydoor.module.location;

import com.pingan.anydoor.PAAnydoor;

/**
 * 定位：插件页要位置时请宿主定位，宿主为此设置 RequestLocationUpdatesListener（页面销毁时清除）
 */
public class PAAnydoorLocationManager {

    private static final PAAnydoorLocationManager INSTANCE = new PAAnydoorLocationManager();

    private PAAnydoor.RequestLocationUpdatesListener requestLocationListener;

    public static PAAnydoorLocationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setRequestLocationListener(PAAnydoor.RequestLocationUpdatesListener listener) {
        this.requestLocationListener = listener;
    }

    public synchronized PAAnydoor.RequestLocationUpdatesListener getRequestLocationListener() {
        return requestLocationListener;
    }
}
