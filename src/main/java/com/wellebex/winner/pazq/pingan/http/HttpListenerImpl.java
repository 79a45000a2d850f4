/*
 * Turns an HTTP response into a bean of the class given at construction and hands it to an
 * IDataCallBack, caching body text through the application's CacheManager. onPostGet does all the
 * work: on a 200 it parses, notifies, caches status-1 results and reports token expiry; otherwise
 * it notifies with null and may replay a cached copy. setCacheKey and setCacheMode must be called
 * before the response arrives, because onPostGet reads them then.
 */
package com.wellebex.winner.pazq.pingan.http;


import com.wellebex.winner.pazq.net.http.HttpResponse;
import com.wellebex.winner.pazq.util.StringUtils;
import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.PABaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

/**
 * 异步http回调.
 */
public class HttpListenerImpl extends HttpUtils.HttpListener {

	/** 响应解析的bean类. */
	private Class<? extends PABaseBean> respBean;
	
	/** cache得key. */
	private String cacheKey;
	
	/** cache的管理对象. */
	private CacheManager cacheManager;
	
	/** datacallback. */
	private IDataCallBack dataCallBack;
	
	/** cache的模式. */
	private int cacheMode = 1;
	
	/**
	 * 构造器.
	 *
	 * @param c 响应解析的bean类
	 * @param callBack datacallback
	 */
	public HttpListenerImpl(Class<? extends PABaseBean> c, IDataCallBack callBack) {
		respBean = c;
		dataCallBack = callBack;
		// The cache manager is looked up once here, not per response.
		cacheManager = PASApplication.getInstance2().getDataManager();
	}
	
	/**
	 * 设置cache的key.
	 *
	 * @param key the new cache key
	 */
	public void setCacheKey(String key) {
		cacheKey = key;
	}
	
	/**
	 * 设置cache的模式
	 *
	 * @param mode the new cache mode
	 */
	public void setCacheMode(int mode) {
		cacheMode = mode;
	}

	@Override
	protected void onPreGet() {
	}

	@Override
	protected void onPostGet(HttpResponse response) {
		if (response != null && response.getResCode() == 200) {
			String responseBody = response.getResponseBody();
			// Mode 4 stores every 200 body, whatever its status, with line breaks and tabs
			// removed; this is the same mode the failure branch reads back from.
			if (cacheMode == 4) {
				
				//存入缓存前去掉换行符和制表符
				String strippedBody = responseBody.replaceAll("[\\n\\t\\r]", "");
				cacheManager.put(cacheMode, cacheKey, strippedBody);
			}
			PABaseBean bean = null;
			try {
				// A parse failure leaves bean null and shows a toast, but the callback below still
				// fires with that null.
				bean = JSON.parseObject(responseBody.replaceAll("[\\n\\t\\r]", ""),
						respBean);
				// Copies the request properties carried by the response onto the bean so the
				// receiver can see them.
				bean.session = response.getRequestProperties();
			} catch (Exception e) {
				e.printStackTrace();
				StringUtils.showToast("\u6570\u636e\u89e3\u6790\u9519\u8bef\uff01");
			}
			// For status 998 errmsg is cleared before the callback, so the receiver gets the bean
			// without its error text.
			if (bean instanceof PAResponseBaseBean && ((PAResponseBaseBean)bean).status == 998) {
				((PAResponseBaseBean)bean).errmsg = null;
			}
			// The receiver is notified before any caching or token check below.
			if (dataCallBack != null){
				dataCallBack.onDataRefresh(response.getHttpId(), bean);
			}
			// Only status-1 results are cached, and only when a key is set; this stores the
			// unstripped body, so in mode 4 it overwrites the stripped copy under the same key.
			if (bean != null && bean instanceof PAResponseBaseBean
					&& ((PAResponseBaseBean)bean).status == 1){
				if (cacheKey != null) {
					cacheManager.put(cacheMode, cacheKey, responseBody);
				}
			}
			// Expiry is reported only when a session exists and its current login token equals the
			// token the response carries.
			if (bean != null && bean instanceof PAResponseBaseBean
					&& ((PAResponseBaseBean)bean).status == 998){
				Session session = PASApplication.getInstance2()
						.getDataStore().getCurrentSession();
				if (session != null) {
					String currentToken = session.getPASession()
							.getLoginToken();
					String httpToken = response.getCurrentToken();

					if (currentToken != null && currentToken.equals(httpToken)) {
						// An httpId that FormatUtils.isRequestIgnored flags never raises
						// onTokenExpired; otherwise the bean's actionAuth is passed on.
						if (!FormatUtils.isRequestIgnored(response.getHttpId())) {
							if (dataCallBack != null) {
								dataCallBack.onTokenExpired(((PAResponseBaseBean)bean).actionAuth);
							}
						}
					}// 不同的token产生了不要了。
				}
			}
		} else {
			// Reached for any non-200 code: shows a toast with the httpId and first notifies the
			// receiver with null.
			StringUtils.showToast("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01,httiId:" + response.getHttpId());
			if (dataCallBack != null){
				dataCallBack.onDataRefresh(response.getHttpId(), null);
			}
			// In mode 4 with a key, a cached body is parsed and delivered in a second
			// onDataRefresh, so one httpId can yield null followed by cached data.
			if (cacheMode == 4 && cacheKey != null) {
				String cacheStr = cacheManager.get(cacheMode, cacheKey);
				if (cacheStr != null) {
					PABaseBean bean = null;
					try {
						bean = JSON.parseObject(cacheStr,
								respBean);
						bean.session = response.getRequestProperties();
					} catch (Exception e) {
						e.printStackTrace();
						StringUtils.showToast("\u6570\u636e\u89e3\u6790\u9519\u8bef\uff01");
					}
					if (dataCallBack != null){
						dataCallBack.onDataRefresh(response.getHttpId(), bean);
					}
				}
			}
		}
	}

}
