/*
 * Device details sent as extraInfo in the update-check request body.
 */
package com.garnonia.hyperion.core.hfcache.model;

/**
 * 检查更新请求附带的设备信息
 */
public class ExtraInfo {
    public String imei;
    public String os;
    public String systemVersion;
    public String provider;
    public String model;
}
