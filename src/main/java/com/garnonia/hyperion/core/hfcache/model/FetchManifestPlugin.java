/*
 * One plugin entry inside the update-check request.
 */
package com.garnonia.hyperion.core.hfcache.model;

/**
 * 检查更新请求中的一个插件：插件号和本地 manifest 的版本（没有时为 "0"）
 */
public class FetchManifestPlugin {
    public String pluginId;
    public String pluginVersion;
}
