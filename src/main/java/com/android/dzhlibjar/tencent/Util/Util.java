/*
 * Finishes live-video screens: the given context and the current activity are each checked, and
 * any one whose class is in one of the two live packages is finished.
 */
package com.android.dzhlibjar.tencent.Util;

import android.app.Activity;
import android.content.Context;

import com.android.dazhihui.app.AppEnv;

/**
 * 直播（视频互动直播）的公共操作
 */
public class Util {

    /** 直播界面所在的包：主播端和观众端 */
    private static final String[] LIVE_PACKAGES = {"com.tencent.avsdkhost", "com.tencent.avsdkguest"};

    /**
     * 关闭正在显示的直播界面（从直播间的网页跳去开户等页面前调用）。
     * 当前界面或context本身是直播界面时结束它，其它界面不受影响。
     */
    public static void closeILVBVideoScreen(Context context) {
        finishIfLive(context instanceof Activity ? (Activity) context : null);
        // If this is the same activity as the context, it is already finishing and is skipped.
        finishIfLive(AppEnv.getInstance().getCurrentActivity());
    }

    private static void finishIfLive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String name = activity.getClass().getName();
        for (String pkg : LIVE_PACKAGES) {
            // Appending "." requires a real subpackage, so a class in "com.tencent.avsdkhostx"
            // does not match.
            if (name.startsWith(pkg + ".")) {
                activity.finish();
                return;
            }
        }
    }
}
