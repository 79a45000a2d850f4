/*
 * On the shutdown broadcast, adds the current total traffic to the stored off-traffic counter in
 * cache bucket 8, and resets the exit and empty counters to "0".
 */
package com.wellebex.winner.pazq.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellebex.winner.pazq.application.PASApplication;

/**
 * 关机监听
 * <p>
 * 监听关机广播,保存当日流量记录.
 */
public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
            int mNowFlow = TrafficMonitor.getInstance(context).getTotalTraffic();
            PASApplication.getInstance2().getDataManager().put(8, "key_flow_exit", "0");
            // A missing or unparsable stored value counts as 0; for example, a stored "120" plus a
            // current total of 30 stores "150".
            int mOffFlow = StringUtil.parseInt(PASApplication.getInstance2().getDataManager().get(8, "key_flow_off"), 0);
            PASApplication.getInstance2().getDataManager().put(8, "key_flow_off", mOffFlow + mNowFlow + "");
            PASApplication.getInstance2().getDataManager().put(8, "key_flow_empty", "0");
        }

    }
}
