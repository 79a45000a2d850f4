/*
 * Fetches the home page's hot news from the search service. requestHotNews builds the search
 * parameters (the invest_news index, the roll_news scene) and posts them as request 3044. The
 * listener then gets the reply parsed as HotNewsResponseBean, or the error.
 */
package com.wellebex.winner.pazq.business;

import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.data.bean.response.HotNewsResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页热点新闻：在搜索服务的 invest_news 索引里取滚动新闻
 */
public class NewsRequester {

	/** 3044 热点新闻 */
	public static void requestHotNews(DataRefreshListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		// indexNames is sent as a list even though it holds only one index.
		List<String> indexNames = new ArrayList<String>();
		indexNames.add("invest_news");
		params.put("type", "empty");
		params.put("indexNames", indexNames);
		params.put("scene", "roll_news");
		NetworkRequester.post(3044, UrlConstants.SEARCH_INFO, params, HotNewsResponseBean.class, listener);
	}
}
