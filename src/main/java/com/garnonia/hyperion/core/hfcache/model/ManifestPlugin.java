/*
 * Per-plugin manifest that ManifestJSONManager reads from disk, writes back and indexes by each
 * fileList path.
 */
package com.garnonia.hyperion.core.hfcache.model;

import java.util.ArrayList;

/**
 * 一个插件的 manifest：版本、检查结果（0 有更新，21 无更新，其他为错误）、
 * 更新包结构，以及站点内各文件的 MD5 和是否加密。
 */
public class ManifestPlugin {

    public String pluginId;
    public String pluginVersion;
    public int resultCode;
    public PluginStructure pluginStructure;
    public ArrayList<ManifestFile> fileList;

    /**
     * 更新包：是否直接在线加载、是否增量包、总大小和 zip 列表
     */
    public static class PluginStructure {
        public boolean loadDirect;
        public boolean incremental;
        public long size;
        public ArrayList<ManifestPluginZipFile> files;
    }

    /**
     * 站点内的一个文件：相对插件站点根的路径、MD5、是否加密
     */
    public static class ManifestFile {
        /**
         * May start with a slash, which ManifestJSONManager drops when it builds the lookup key;
         * an entry with a null path is skipped.
         */
        public String path;
        public String md5;
        public boolean encrypted;
    }
}
