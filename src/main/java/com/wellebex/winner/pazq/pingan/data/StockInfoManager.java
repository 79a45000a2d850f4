/*
 * Loads the two home-page news feeds by reading the cache first and then the network. Each method
 * parses the JSON the shared CacheManager holds for its key and starts an HTTP request whose
 * listener carries that same key and the caller's callback. It then returns the parsed cached bean
 * at once. Fresh data reaches the caller only later, through the callback.
 */
package com.wellebex.winner.pazq.pingan.data;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.beans.response.MsgResponseBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.http.HttpListenerImpl;
import com.wellebex.winner.pazq.pingan.http.HttpManager;

/**
 * 今日资讯
 * 
 */
public class StockInfoManager {

    /**
     * Set once when the class loads, so PASApplication.getInstance2() must already return an
     * instance with its data manager before either method is first called.
     */
    private static CacheManager cacheManager = PASApplication.getInstance2().getDataManager();

    public static MsgResponseBean getHomeStockInfo(IDataCallBack callBack) {
        String home_stock_cache = cacheManager.get("home_stock_news");
        MsgResponseBean homeStockInfoBean = JSON.parseObject(home_stock_cache, MsgResponseBean.class);

        HttpListenerImpl httpListener = new HttpListenerImpl(MsgResponseBean.class,
                callBack);
        httpListener.setCacheKey("home_stock_news");
        HttpManager.getHomeStockInfo(httpListener);
        return homeStockInfoBean;
    }

    /**
     * This reads its own "home_pazq_stock_news" cache key and writes back under it
     * with cache mode 2, so the two home feeds keep separate cached entries.
     */
    public static MsgResponseBean getHomePazqStockInfo(IDataCallBack callBack) {
        String home_pazq_cache = cacheManager.get("home_pazq_stock_news");
        MsgResponseBean homePazqInfoBean = JSON.parseObject(home_pazq_cache, MsgResponseBean.class);

        HttpListenerImpl httpListener = new HttpListenerImpl(MsgResponseBean.class,
                callBack);

        httpListener.setCacheMode(2);
        httpListener.setCacheKey("home_pazq_stock_news");
        HttpManager.getHomePazqStockInfo(httpListener);
        return homePazqInfoBean;
    }
}
