package com.android.dzhlibjar.storage.file;

/**
 * 缓存数据数据回调
 */
public interface ICacheCallback<T> {

    /**
     * 读取到缓存的信息
     * @param data 缓存信息
     */
    void onCacheLoaded(T data);
}
