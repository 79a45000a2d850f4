/*
 * Sends one analytics exposure event for each visible plugin, using the plugin title as the label.
 * Each event carries the plugin id, its location, the screen number as text and the display mode.
 */
package com.pingan.anydoor.module.plugin;

import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.module.plugin.model.PluginConstant;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 插件曝光上报：一屏上可见的插件各记一条统计事件（插件号、位置、所在屏、显示模式）。
 */
public class PluginReportTask {

    /**
     * @param plugins    可见的插件
     * @param screenLoc  所在屏：2 首屏，3 右屏
     * @param displayMode 显示模式 "line" 或 "square"
     */
    public static void report(List<PluginInfo> plugins, int screenLoc, String displayMode) {
        if (plugins == null) {
            return;
        }
        // The loop runs over a copy so it does not walk the caller's list directly; null entries
        // are skipped.
        for (PluginInfo info : new ArrayList<PluginInfo>(plugins)) {
            if (info == null) {
                continue;
            }
            HashMap<String, String> data = new HashMap<String, String>();
            data.put(PluginConstant.PLUGIN_ID, info.pluginUid);
            data.put(PluginConstant.PLUGIN_LOC, info.getLoc());
            // The screen number is stored as decimal text, so 3 becomes "3".
            data.put("Screen", String.valueOf(screenLoc));
            data.put("Model", displayMode);
            DbCipher.TalkingDataHelper.setTalkingData(PluginConstant.PLUGIN_EXPORT, info.getTitle(), data);
        }
    }
}
