/*
 * Sorts a plugin list into personal-center, host-app and tile-bar groups by its displayScenarios
 * text. split keeps the first two groups in this singleton, replacing both lists together under
 * the lock, and returns only the tile-bar part, which the getters never expose.
 */
package com.pingan.anydoor.module.plugin;

import com.pingan.anydoor.module.plugin.model.PluginConstant;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件按显示的地方分开（displayScenarios）：含 "P" 的在个人中心（第一个是头部栏，其后依次是
 * 插件栏的各位），含 "F" 的交给宿主显示，其他的在磁贴栏。
 */
public class PluginDataManager {

    private static final PluginDataManager INSTANCE = new PluginDataManager();

    private List<PluginInfo> pcenterPlugins = new ArrayList<PluginInfo>();
    private List<PluginInfo> hostAppPlugins = new ArrayList<PluginInfo>();

    public static PluginDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * 分开一份新列表：记下个人中心和宿主的插件，返回磁贴栏的列表（版本号与原列表相同）
     */
    public PluginData split(PluginData data) {
        List<PluginInfo> bar = new ArrayList<PluginInfo>();
        List<PluginInfo> pcenter = new ArrayList<PluginInfo>();
        List<PluginInfo> host = new ArrayList<PluginInfo>();
        // data.getData() must not be null; the callers in PluginManager2 check this before
        // calling.
        for (PluginInfo info : data.getData()) {
            // Matching is by substring, so a plugin whose scenarios contain both markers goes into
            // both the personal-center and host lists. Only a plugin with neither marker goes to
            // the bar.
            String where = info.displayScenarios == null ? "" : info.displayScenarios;
            if (where.contains(PluginConstant.PLUGIN_DISPLAY_PCENTER)) {
                pcenter.add(info);
            }
            if (where.contains(PluginConstant.PLUGIN_DISPLAY_HOSTAPP)) {
                host.add(info);
            }
            if (!where.contains(PluginConstant.PLUGIN_DISPLAY_PCENTER) && !where.contains(PluginConstant.PLUGIN_DISPLAY_HOSTAPP)) {
                bar.add(info);
            }
        }
        synchronized (this) {
            pcenterPlugins = pcenter;
            hostAppPlugins = host;
        }
        PluginData barData = data.clone();
        barData.setData(bar);
        return barData;
    }

    /** 个人中心的插件，没有时为空表 */
    public synchronized List<PluginInfo> getPCenterPlugins() {
        return pcenterPlugins;
    }

    /** 宿主显示的插件 */
    public synchronized ArrayList<PluginInfo> getHostAppPlugins() {
        return new ArrayList<PluginInfo>(hostAppPlugins);
    }
}
