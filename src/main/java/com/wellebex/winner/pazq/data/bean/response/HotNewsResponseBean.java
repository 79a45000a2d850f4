/*
 * Nests four levels: result holds index entries, each with hits, took and a results list of
 * documents, and each document lists related stocks. All nested types are static, so any level can
 * be created on its own.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.util.List;

/**
 * @类名称 HotNewsResponseBean
 */

public class HotNewsResponseBean extends PAResponseBaseBean {

    public ResultBean result;

    public static class ResultBean {
        public List<IndexBean> index;

        public static class IndexBean {
            public int hits;
            public String indexname;
            public int took;
            public List<ResultsBean> results;

            public static class ResultsBean {
                public String title;
                public String documentid;
                public String showtime;
                public String url;
                public List<RelatedStocksBean> relatedStocks;

                public static class RelatedStocksBean {
                    public String dzhStockType;
                    public String stockCode;
                    public String stockName;
                    /**
                     * stockType is an int while dzhStockType is text, so the two cannot be
                     * compared directly.
                     */
                    public int stockType;

                }
            }
        }
    }
}
