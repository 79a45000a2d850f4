/*
 * Update-server answer, which ManifestJSONManager.parseJson reads into its plugin list.
 */
package com.garnonia.hyperion.core.hfcache.model;

import java.util.ArrayList;

/**
 * 更新服务器的回答：请求号、结果码（0 有更新，21 都无更新）和各插件的 manifest
 */
public class Manifest {
    public String requestId;
    public int resultCode;
    public ArrayList<ManifestPlugin> plugins;
}
