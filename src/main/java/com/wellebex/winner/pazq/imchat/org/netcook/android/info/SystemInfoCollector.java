/*
 * Returns one KEY=value line per device property read from android.os.Build, each ending in a
 * newline, ready to append to a crash log.
 */
package com.wellebex.winner.pazq.imchat.org.netcook.android.info;

import android.os.Build;

/**
 * 收集设备和系统信息，附在崩溃日志里。
 */
public class SystemInfoCollector {

    public String collect() {
        return "MANUFACTURER=" + Build.MANUFACTURER + "\nMODEL=" + Build.MODEL + "\nRELEASE=" + Build.VERSION.RELEASE
                + "\nSDK_INT=" + Build.VERSION.SDK_INT + "\n";
    }
}
