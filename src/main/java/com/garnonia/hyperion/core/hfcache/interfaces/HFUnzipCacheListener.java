/*
 * Callback pair that reports whether unpacking the preset cache succeeded or failed.
 */
package com.garnonia.hyperion.core.hfcache.interfaces;

/**
 * 预置缓存解压完成的回调
 */
public interface HFUnzipCacheListener {

    void onSuccess();

    void onFailure();
}
