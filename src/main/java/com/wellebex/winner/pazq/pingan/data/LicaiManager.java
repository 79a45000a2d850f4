/*
 * Returns the banner data cached under licai_banner and always sends a fresh request whose
 * listener caches the reply under that key and passes it to the callback. The request is sent
 * before the cache is parsed, so it goes out even when the cache is empty or corrupt.
 */
package com.wellebex.winner.pazq.pingan.data;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.beans.response.LicaiBannerResponseBean;
import com.wellebex.winner.pazq.pingan.http.HttpListenerImpl;
import com.wellebex.winner.pazq.pingan.http.HttpManager;

/**
 * 理财横幅：先返回缓存（licai_banner），同时请求最新的，应答交给回调并存入缓存（缓存类型1，与应答监听的默认方式相同）.
 */
public class LicaiManager {

	private static final String KEY_CACHE = "licai_banner";

	public static LicaiBannerResponseBean getLicaiBannerData(IDataCallBack callBack) {
		String cache = PASApplication.getInstance2().getDataManager().get(CacheManager.TYPE_ASSETS, KEY_CACHE);
		HttpListenerImpl listener = new HttpListenerImpl(LicaiBannerResponseBean.class, callBack);
		listener.setCacheKey(KEY_CACHE);
		HttpManager.getLicaiBannerData(listener);
		try {
			return cache == null ? null : JSON.parseObject(cache, LicaiBannerResponseBean.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
