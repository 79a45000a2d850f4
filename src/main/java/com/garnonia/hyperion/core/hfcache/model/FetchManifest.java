/*
 * Request body for the update check, listing each plugin with its local manifest version.
 */
package com.garnonia.hyperion.core.hfcache.model;

import java.util.ArrayList;

/**
 * 检查更新请求（post 给插件的更新服务器的 json）
 */
public class FetchManifest {
    public String requestId;
    public String appId;
    public String appVersion;
    public ExtraInfo extraInfo;
    public ArrayList<FetchManifestPlugin> plugins;
}
