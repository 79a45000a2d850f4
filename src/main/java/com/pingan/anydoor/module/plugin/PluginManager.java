/*
 * Keeps the tile-animation state shared across the module: the uids waiting for a new-plugin hint,
 * rebuilt from each tile-bar list; a per-version display count in preferences; and the single
 * animating uid with its running flag and offset. markNewPlugins and countPluginDisplay build the
 * same key, so counting displays is what stops a version from being marked again.
 */
package com.pingan.anydoor.module.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 磁贴动画的状态：新配置的插件（isNewPlugin 为 "Y"）在磁贴栏上滑入提示，每个插件版本最多提示
 * MAX_DISPLAY 次；同一时刻只有一个插件在动画（setAnimationRunning / setAnimatingPluginUid），
 * 动画期间加入的提示视图比磁贴高出 animationOffset。
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();
    /** 一个新插件版本最多提示的次数 */
    static final int MAX_DISPLAY = 3;
    /**
     * The full key is prefix + uid + "_" + version, so a new version of the same plugin starts
     * counting from zero.
     */
    private static final String DISPLAY_COUNT = "pluginDisplayCount_";

    private final Set<String> pendingAnimations = new HashSet<String>();
    private boolean animationRunning;
    private String animatingPluginUid = "";
    private int animationOffset;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    /** 新列表里的新插件（还没提示够次数的）等待提示 */
    public synchronized void markNewPlugins(PluginData data) {
        // Cleared first, so a uid that is missing from the new list loses any hint still waiting.
        pendingAnimations.clear();
        if (data == null || data.getData() == null) {
            return;
        }
        Context context = PAAnydoor.getInstance().getContext();
        for (PluginInfo info : data.getData()) {
            // E.g. uid "a1", version "2" is checked under "pluginDisplayCount_a1_2". After three
            // countPluginDisplay calls the stored 3 is not below MAX_DISPLAY, so the plugin is
            // skipped. With no context the count is not checked, and every new plugin is marked.
            if ("Y".equalsIgnoreCase(info.getIsNewPlugin()) && !TextUtils.isEmpty(info.pluginUid)
                    && (context == null || PreferenceUtils.getInt(context, DISPLAY_COUNT + info.pluginUid + "_" + info.pluginVersion, 0) < MAX_DISPLAY)) {
                pendingAnimations.add(info.pluginUid);
            }
        }
    }

    public synchronized boolean hasPendingAnimation(String pluginUid) {
        return pluginUid != null && pendingAnimations.contains(pluginUid);
    }

    public synchronized void removePendingAnimation(String pluginUid) {
        pendingAnimations.remove(pluginUid);
    }

    /** 记一次新插件的提示 */
    public void countPluginDisplay(String pluginUid, String pluginVersion) {
        Context context = PAAnydoor.getInstance().getContext();
        if (context == null || pluginUid == null) {
            return;
        }
        // A null version becomes the text "null" in the key, the same text markNewPlugins builds
        // for a plugin that has no version.
        String key = DISPLAY_COUNT + pluginUid + "_" + pluginVersion;
        PreferenceUtils.putInt(context, key, PreferenceUtils.getInt(context, key, 0) + 1);
    }

    /** 有插件动画在进行 */
    public synchronized boolean isAnimating() {
        // Same flag as isAnimationRunning.
        return animationRunning;
    }

    public synchronized boolean isAnimationRunning() {
        return animationRunning;
    }

    public synchronized void setAnimationRunning(boolean running) {
        animationRunning = running;
    }

    /** 宿主在后台时不开始新的动画 */
    public boolean isAnimationBlocked() {
        Context context = PAAnydoor.getInstance().getContext();
        // Without a context the animation is never blocked.
        return context != null && com.pingan.anydoor.common.utils.ScreenUtils.isAppInBackground(context);
    }

    public synchronized void setAnimatingPluginUid(String pluginUid) {
        animatingPluginUid = pluginUid == null ? "" : pluginUid;
    }

    /** 正在动画（被选中提示）的插件，没有时为 "" */
    public synchronized String getSelectedPluginUid() {
        return animatingPluginUid;
    }

    /** 被选中的插件上另有一层提示视图：右屏不加这层视图 */
    public boolean hasPluginTrigger() {
        return false;
    }

    public synchronized int getAnimationOffset() {
        return animationOffset;
    }

    public synchronized void setAnimationOffset(int offset) {
        animationOffset = offset;
    }
}
