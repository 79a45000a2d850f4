/*
 * Keeps cached values in three places: a SharedPreferences file for each type, an in-memory string
 * map guarded by this object's lock, and a concurrent object map. Typed get, put, save and remove
 * go to the file for that type, while the untyped versions use the string map. getConfig and
 * setConfig pass straight through to the application's user data store. clear empties both memory
 * maps and the asset, user and page files, and leaves the setting file.
 */
package com.wellebex.winner.pazq.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.winner.pazq.application.PASApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据缓存仓库。数据按类型分区存放，每个类型一个本地文件：
 * 1 用户资产，2 用户数据和下发的配置（会话、人易门票据、开屏广告、首页配置），4 页面数据（个人中心），
 * 8 应用设置（已显示引导的版本）。
 * 不带类型的键值只存在内存中，进程结束即失效。
 */
public class CacheManager {

    /** 用户资产 */
    public static final int TYPE_ASSETS = 1;
    /** 用户数据 */
    public static final int TYPE_USER = 2;
    /** 页面数据 */
    public static final int TYPE_PAGE = 4;
    /** 应用设置 */
    public static final int TYPE_SETTING = 8;

    /**
     * A plain HashMap, so every access is done under this object's lock.
     */
    private final Map<String, String> memory = new HashMap<String, String>();
    /** 内存中的对象（如登录检查的应答），进程结束即无 */
    private final Map<String, Object> objects = new java.util.concurrent.ConcurrentHashMap<String, Object>();

    private SharedPreferences store(int type) {
        // Each type number gets its own file, for example type 2 reads "pa_cache_2"; any int is
        // accepted, not only the four constants.
        return PASApplication.getInstance2().getSharedPreferences("pa_cache_" + type, Context.MODE_PRIVATE);
    }

    /**
     * 读取缓存，没有时返回null
     */
    public String get(int type, String key) {
        return store(type).getString(key, null);
    }

    /**
     * 写入缓存
     */
    public void put(int type, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background; save uses
        // commit, which blocks until the write finishes.
        store(type).edit().putString(key, value).apply();
    }

    /**
     * 写入缓存并立即落盘
     */
    public void save(int type, String key, String value) {
        store(type).edit().putString(key, value).commit();
    }

    /**
     * 用户设置（RuntimeConfig：用户设的值，没有时为应用自带的值，如交易锁屏时间）
     */
    public String getConfig(String key) {
        return PASApplication.getInstance2().getUserDataStore().getString(key);
    }

    public void setConfig(String key, String value) {
        PASApplication.getInstance2().getUserDataStore().putString(key, value);
    }

    public void remove(int type, String key) {
        store(type).edit().remove(key).apply();
    }

    /**
     * 清除内存数据、用户资产、用户数据和页面数据，应用设置保留
     */
    public void clear() {
        // The string map is cleared under the same lock as get and put; the object map is
        // concurrent and needs no lock.
        synchronized (this) {
            memory.clear();
        }
        objects.clear();
        store(TYPE_ASSETS).edit().clear().apply();
        store(TYPE_USER).edit().clear().apply();
        store(TYPE_PAGE).edit().clear().apply();
    }

    /**
     * 读取内存中的值，没有时返回null
     */
    public synchronized String get(String key) {
        return memory.get(key);
    }

    public synchronized void put(String key, String value) {
        memory.put(key, value);
    }

    public synchronized void remove(String key) {
        memory.remove(key);
    }

    /**
     * 内存中的对象缓存（键到对象），clear时一并清除
     */
    public Map<String, Object> getMemoryCache() {
        return objects;
    }
}
