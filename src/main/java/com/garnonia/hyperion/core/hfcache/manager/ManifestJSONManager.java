/*
 * Keeps one shared instance with two pieces of state: the plugin list from the last update-server
 * answer, and a lookup of one plugin manifest's file entries keyed by the trimmed webroot plus the
 * entry path. parseJson replaces the list. parsePluginFileList clears and refills the lookup, so
 * getManifestFileMD5 and isFileEncrypted answer only for the manifest registered last. Reading and
 * writing a manifest file go through HFJson and log failures instead of throwing. The methods that
 * touch the shared state are synchronized on the instance; the two file methods are not.
 */
package com.garnonia.hyperion.core.hfcache.manager;

import com.garnonia.hyperion.core.hfcache.ManifestTools;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfcache.model.Manifest;
import com.garnonia.hyperion.core.hfcache.model.ManifestPlugin;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * manifest 的读写：解析更新服务器的回答（记下其中的插件列表），读写插件的 manifest 文件，
 * 以及当前插件站点内各文件的 MD5 和加密标志（按去掉协议和参数的 url 查）。
 */
public class ManifestJSONManager {

    private static final String TAG = "ManifestJSONManager";
    private static final ManifestJSONManager INSTANCE = new ManifestJSONManager();

    /**
     * Replaced as a whole by parseJson rather than changed in place; getPluginList hands out this
     * same list object.
     */
    private ArrayList<ManifestPlugin> pluginList = new ArrayList<ManifestPlugin>();
    private final Map<String, ManifestPlugin.ManifestFile> files = new HashMap<String, ManifestPlugin.ManifestFile>();

    public static ManifestJSONManager getInstance() {
        return INSTANCE;
    }

    /** 解析失败时返回 null，插件列表清空 */
    public synchronized Manifest parseJson(String json) {
        Manifest manifest = null;
        try {
            manifest = HFJson.parse(json, Manifest.class);
        } catch (IOException e) {
            HFLogger.e(TAG, e);
        }
        // A failed parse and an answer without a plugins array both leave an empty list, so
        // getPluginList never returns null.
        pluginList = manifest != null && manifest.plugins != null ? manifest.plugins : new ArrayList<ManifestPlugin>();
        return manifest;
    }

    public synchronized ArrayList<ManifestPlugin> getPluginList() {
        return pluginList;
    }

    public ManifestPlugin readPluginFromFile(HFCachePlugin plugin, File file) {
        try {
            // HFJson reads the stream to the end and closes it; a parse error arrives as
            // IOException and becomes a logged null.
            return HFJson.parse(new FileInputStream(file), ManifestPlugin.class);
        } catch (IOException e) {
            HFLogger.e(TAG, "read manifest of " + plugin.getPluginId() + " failed: " + e);
            return null;
        }
    }

    public void writePluginToFile(ManifestPlugin manifestPlugin, HFCachePlugin plugin, File file) {
        try {
            File parent = file.getParentFile();
            // getParentFile is null for a name with no directory part; then no directories are
            // created.
            if (parent != null) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                // Writes the whole serialized manifest as UTF-8 bytes over any earlier file; close
                // runs even when the write throws.
                out.write(HFJson.serialize(manifestPlugin).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            HFLogger.e(TAG, "write manifest of " + plugin.getPluginId() + " failed: " + e);
        }
    }

    /** 以插件站点根为前缀，登记 manifest 中各文件 */
    public synchronized void parsePluginFileList(ManifestPlugin manifestPlugin, String hostWebroot) {
        // Cleared first, so a null manifest or file list leaves no entries from a previously
        // registered plugin.
        files.clear();
        if (manifestPlugin == null || manifestPlugin.fileList == null) {
            return;
        }
        // The key prefix is the webroot trimmed by ManifestTools, followed by exactly one slash.
        String root = ManifestTools.trimParams(ManifestTools.trimHTTPHeader(hostWebroot));
        if (!root.endsWith("/")) {
            root = root + "/";
        }
        for (ManifestPlugin.ManifestFile f : manifestPlugin.fileList) {
            if (f != null && f.path != null) {
                // A leading slash is dropped so the slash is never doubled; for example, root a/b/
                // and path /js/x.js give the key a/b/js/x.js.
                String path = f.path.startsWith("/") ? f.path.substring(1) : f.path;
                // A later entry with the same path replaces the earlier one.
                files.put(root + path, f);
            }
        }
    }

    public synchronized String getManifestFileMD5(String trimUrl) {
        ManifestPlugin.ManifestFile f = files.get(trimUrl);
        // Null when the url was not in the last registered manifest.
        return f == null ? null : f.md5;
    }

    public synchronized boolean isFileEncrypted(String trimUrl) {
        ManifestPlugin.ManifestFile f = files.get(trimUrl);
        // A url that is not in the lookup counts as not encrypted.
        return f != null && f.encrypted;
    }
}
