/*
 * Fetches the home configuration and home icons through HttpManager. When fromNet is true,
 * getHomeConfig first starts a request whose listener is given the user-cache key and mode, so the
 * reply is stored there. It then returns at once whatever is already cached, so the caller gets
 * the previous value now and the fresh one later through the callback. Replies reach the context
 * only when it implements IDataCallBack; otherwise the listener is given null.
 */
package com.wellebex.winner.pazq.pingan.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.HomeIconBean;
import com.wellebex.winner.pazq.pingan.http.HttpListenerImpl;
import com.wellebex.winner.pazq.pingan.http.HttpManager;

/**
 * 首页配置（3034）和首页图标（3043）：配置取到后存入缓存（new_home_config），下次先用缓存的配置.
 * 应答交给context（为IDataCallBack时）.
 */
public class CMSManager {

	/** 缓存首页配置的键（用户数据缓存） */
	public static final String KEY_HOME_CONFIG = "new_home_config";
	private static final int CACHE_MODE = CacheManager.TYPE_USER;

	/**
	 * @param fromNet 为true时从网络获取
	 * @return 缓存的首页配置，没有时为null
	 */
	public static AppMainConfBean getHomeConfig(Context context, boolean fromNet) {
		if (fromNet) {
			HttpListenerImpl listener = new HttpListenerImpl(AppMainConfBean.class, callBackOf(context));
			listener.setCacheKey(KEY_HOME_CONFIG);
			listener.setCacheMode(CACHE_MODE);
			HttpManager.getHomeConfig(listener);
		}
		String cache = PASApplication.getInstance2().getDataManager().get(CACHE_MODE, KEY_HOME_CONFIG);
		try {
			// A cached string that fastjson cannot parse gives null instead of an exception, so
			// callers handle "no config" and "bad config" the same way.
			return cache == null ? null : JSON.parseObject(cache, AppMainConfBean.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 获取首页图标
	 *
	 * @param fromNet 为true时从网络获取
	 */
	public static void getHomeIcon(Context context, boolean fromNet) {
		if (fromNet) {
			HttpManager.getHomeIcon(new HttpListenerImpl(HomeIconBean.class, callBackOf(context)));
		}
	}

	private static IDataCallBack callBackOf(Context context) {
		return context instanceof IDataCallBack ? (IDataCallBack) context : null;
	}
}
