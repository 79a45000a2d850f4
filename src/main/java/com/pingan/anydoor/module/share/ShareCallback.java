/*
 * Maps a share result to a target name by index and records it in ShareStatistics, only when the
 * share succeeded.
 */
package com.pingan.anydoor.module.share;

/**
 * 宿主分享的结果：分享成功时记一次该目标的分享。
 */
public class ShareCallback {

    private static final String[] TARGETS = {"", "WX_USER", "WX_CIRCLE", "QQ_USER", "QQ_ZONE", "", "WEIBO"};

    /**
     * @param shareTo 分享目标（同 ShareListener.share）
     */
    public void onResult(boolean success, int shareTo) {
        // Index 0 and out-of-range values are dropped; for example, shareTo 2 records "WX_CIRCLE".
        if (success && shareTo > 0 && shareTo < TARGETS.length) {
            ShareStatistics.getInstance().recordShare(TARGETS[shareTo]);
        }
    }
}
