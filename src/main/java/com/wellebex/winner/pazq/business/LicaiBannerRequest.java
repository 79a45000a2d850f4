/*
 * Returns the banner cached by an earlier call at once and starts a GET for a fresh one. The
 * wrapping listener writes a successful reply back to the page cache before passing it on, so the
 * next call returns the newer banner. Errors go straight to the caller's listener without touching
 * the cache.
 */
package com.wellebex.winner.pazq.business;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.ui.home.bean.LicaiBannerResponseBean;

/**
 * 首页理财横幅：先返回缓存的横幅，请求的结果（3032）到达后写回缓存并回调
 */
public class LicaiBannerRequest {

	private static final String KEY = "licai_banner";

	public static LicaiBannerResponseBean requestBanner(final DataRefreshListener listener) {
		final CacheManager cache = PASApplication.getInstance2().getDataManager();
		// Read before the request is sent, so the returned bean always comes from an earlier call,
		// never from this request.
		LicaiBannerResponseBean bean = BeanFormatter.parse(cache.get(CacheManager.TYPE_PAGE, KEY), LicaiBannerResponseBean.class);
		NetworkRequester.get(3032, UrlConstants.LICAI_BANNER, LicaiBannerResponseBean.class, new DataRefreshListener() {
			@Override
			public void onDataRefresh(int requestId, Object data) {
				// Only a LicaiBannerResponseBean whose responseCode is "0" is cached; any other
				// reply is still forwarded below, so the caller must check it too.
				if (data instanceof LicaiBannerResponseBean && "0".equals(((LicaiBannerResponseBean) data).responseCode)) {
					cache.put(CacheManager.TYPE_PAGE, KEY, BeanFormatter.format(data));
				}
				listener.onDataRefresh(requestId, data);
			}

			@Override
			public boolean onReceiveError(int requestId, PABaseBean errorBean) {
				return listener.onReceiveError(requestId, errorBean);
			}
		});
		return bean;
	}
}
