/*
 * Holds a class-wide copy of the last stock result list; setResults fills it and clear empties it,
 * and both are synchronized on the class.
 */
package com.wellebex.winner.pazq.ui.search.util;

import com.wellebex.winner.pazq.ui.search.bean.FirstSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面打开期间的结果：打开个股详情前记下当时的股票结果，搜索页关闭时清掉
 */
public class SearchDataManager {

    private static final List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> results =
            new ArrayList<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity>();

    /**
     * Copies the entries into its own list instead of keeping the caller's list; a null list just
     * leaves it empty.
     */
    public static synchronized void setResults(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> list) {
        results.clear();
        if (list != null) {
            results.addAll(list);
        }
    }

    public static synchronized void clear() {
        results.clear();
    }
}
