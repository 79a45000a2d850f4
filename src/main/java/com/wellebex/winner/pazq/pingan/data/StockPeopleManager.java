/*
 * Fetches three home-page blocks: the people list, stock selection and guess-you-like. The first
 * two read the cache first: they parse the JSON cached under a fixed key, send the request with a
 * listener holding that key and the callback, and return the cached bean straight away. When
 * nothing is cached, fastjson gives null. The guess-you-like call skips the cache entirely and
 * returns nothing, so its data comes only through the callback.
 */
package com.wellebex.winner.pazq.pingan.data;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.beans.request.PeopleRequstBean;
import com.wellebex.winner.pazq.pingan.beans.response.GuessYouLikeResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PeopleResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.StockSelectionResponseBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.http.HttpListenerImpl;
import com.wellebex.winner.pazq.pingan.http.HttpManager;

/**
 * 股票大家
 * 
 */
public class StockPeopleManager {

    /**
     * Read once at class load from the application singleton and shared by every method here.
     */
    private static CacheManager cacheManager = PASApplication.getInstance2().getDataManager();

    public static PeopleResponseBean getHomeStockPeople(IDataCallBack callBack) {
        String home_stock_cache = cacheManager.get("home_stock_people");
        PeopleResponseBean homeStockPeopleBean = JSON.parseObject(home_stock_cache,
                PeopleResponseBean.class);

        HttpListenerImpl httpListener = new HttpListenerImpl(
                PeopleResponseBean.class, callBack);

        PeopleRequstBean.Body body = new PeopleRequstBean.Body();
        body.ps = 2; // 显示两条

        // This key matches the one read above, so renaming it means changing both strings.
        httpListener.setCacheKey("home_stock_people");
        HttpManager.getHomeStockPeople(httpListener, body);
        return homeStockPeopleBean;
    }

    /**
     * 首页选股
     * 
     * @param callBack
     * @return
     */
    public static StockSelectionResponseBean getHomeStockSelection(IDataCallBack callBack) {
        String home_stock_selection = cacheManager
                .get("home_stock_selection");
        StockSelectionResponseBean homeStockPeopleBean = JSON.parseObject(
                home_stock_selection, StockSelectionResponseBean.class);

        HttpListenerImpl httpListener = new HttpListenerImpl(
                StockSelectionResponseBean.class, callBack);
        httpListener.setCacheKey("home_stock_selection");
        HttpManager.getHomeStockSelection(httpListener);
        return homeStockPeopleBean;
    }

    /**
     * 猜你喜欢
     * 
     * @param callBack
     */
    public static void getHomeGuessYouLike(IDataCallBack callBack) {
        // No cache key is set and nothing is read first, unlike the other two methods.
        HttpListenerImpl httpListener = new HttpListenerImpl(
                GuessYouLikeResponseBean.class, callBack);
        HttpManager.getHomeGuessYouLike(httpListener);
    }

}
