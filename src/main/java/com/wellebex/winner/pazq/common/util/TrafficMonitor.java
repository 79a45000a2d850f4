/*
 * Reports the bytes this app's uid has received and sent since boot, using the platform
 * TrafficStats counters. A lazily created singleton keeps the uid read from the first context
 * passed in.
 */
package com.wellebex.winner.pazq.common.util;

import android.content.Context;
import android.net.TrafficStats;

/**
 * 本应用的网络流量：系统记下的本应用收发的字节数（开机以来）
 */
public class TrafficMonitor {

    private static TrafficMonitor instance;
    private final int uid;

    private TrafficMonitor(Context context) {
        // Only the uid is kept, not the context.
        uid = context.getApplicationInfo().uid;
    }

    public static synchronized TrafficMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficMonitor(context.getApplicationContext());
        }
        return instance;
    }

    /** 收发的字节数合计；系统不支持统计时为0 */
    public int getTotalTraffic() {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        // The total is capped at Integer.MAX_VALUE, so past about 2 GiB the returned total stops
        // growing.
        return (int) Math.min(Integer.MAX_VALUE, rx + tx);
    }
}
