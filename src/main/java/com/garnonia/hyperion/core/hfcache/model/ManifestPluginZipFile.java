/*
 * One downloadable zip of a plugin update package, as listed in pluginStructure.files.
 */
package com.garnonia.hyperion.core.hfcache.model;

/**
 * 插件更新包中的一个 zip：下载地址、大小（字节）、MD5 校验值和是否已下载
 */
public class ManifestPluginZipFile {
    public String uri;
    public long size;
    public String checksum;
    public boolean state;
}
