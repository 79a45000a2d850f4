/*
 * Methods a WebView-like class exposes so an HFCache can be attached and read back, and pages
 * loaded, posted or stopped; superLoadUrl and superPostUrl are entry points separate from loadUrl
 * and postUrl.
 */
package com.garnonia.hyperion.core.hfcache.interfaces;

import com.garnonia.hyperion.core.hfcache.HFCache;

/**
 * WebView 策略接口
 * 
 */
public interface HFCacheWebViewInterface {

    public void superPostUrl(String url, byte[] postData);

    public void superLoadUrl(String url);

    public void setHFCache(HFCache hfCache);

    public HFCache getHFCache();

    public void loadUrl(String url);

    public void loadData(String data, String mimeType, String encoding);

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    public void postUrl(String url, byte[] postData);

    public void stopLoading();
}
