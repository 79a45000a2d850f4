/*
 * Lazily creates one shared instance whose device number is the per-install id that
 * ScreenUtil.getUniqueId generates and saves.
 */
package com.wellebex.winner.pazq.common.util;

import android.content.Context;

/**
 * 设备信息：未登录时以设备号标识用户
 */
public class DeviceInfoUtil {

    private static DeviceInfoUtil instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DeviceInfoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoUtil();
        }
        return instance;
    }

    /**
     * 设备号：本次安装的唯一标识
     */
    public String getDeviceNum() {
        return ScreenUtil.getUniqueId();
    }
}
