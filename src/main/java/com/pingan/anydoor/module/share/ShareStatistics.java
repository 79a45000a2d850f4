/*
 * Records share-panel actions as analytics events named EVENT, with the action as the label and
 * the current plugin id attached, and counts each action in memory. The count update and the
 * plugin id read happen together under the instance lock; the event is sent after the lock is
 * released.
 */
package com.pingan.anydoor.module.share;

import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.module.plugin.model.PluginConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享面板的统计：分享到某平台、复制链接、取消，各记一条统计事件（带当前插件的插件号），并按
 * 动作计数。
 */
public class ShareStatistics {

    static final String EVENT = "分享";

    private static final ShareStatistics INSTANCE = new ShareStatistics();

    /**
     * Null until setPluginUid is called; until then, events carry a null id.
     */
    private String pluginUid;
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static ShareStatistics getInstance() {
        return INSTANCE;
    }

    public synchronized void setPluginUid(String uid) {
        pluginUid = uid;
    }

    public void recordShare(String target) {
        record(target);
    }

    public void recordCopy() {
        record("COPY");
    }

    public void recordCancel() {
        record("CANCEL");
    }

    /** 某动作记过的次数 */
    public synchronized int getCount(String action) {
        Integer n = counts.get(action);
        return n == null ? 0 : n;
    }

    private void record(String action) {
        Map<String, String> data = new HashMap<String, String>();
        synchronized (this) {
            // getCount is re-entered under the same lock. For example, after two recordCopy calls,
            // getCount("COPY") returns 2.
            counts.put(action, getCount(action) + 1);
            data.put(PluginConstant.PLUGIN_ID, pluginUid);
        }
        DbCipher.TalkingDataHelper.setTalkingData(EVENT, action, data);
    }
}
