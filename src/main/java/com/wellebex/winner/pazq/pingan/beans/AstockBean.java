/*
 * News feed response with err and status codes and a DataBean holding nodeList. Each AstockData
 * node carries text and HTML content, date and time strings, importance, channel data, created and
 * updated stamps, image URLs and related stocks.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.util.List;

public class AstockBean extends PABaseBean {
    public int err;
    public int status;
    public DataBean data;

    public static class DataBean {
        public List<AstockData> nodeList;

        public static class AstockData {

            public String wsid;
            public String date;
            public String time;
            public String title;
            public String contentHtml;
            public String images;
            public String type;
            public int importance;
            public String channelSet;
            public int createdAt;
            public int updatedAt;
            public List<ImageUrlsBean> imageUrls;
            public List<StocksBean> stocks;

            /**
             * Image entries hold only a URL.
             */
            public static class ImageUrlsBean {
                public String url;
            }

            /**
             * Each related stock is a code plus a display name.
             */
            public static class StocksBean {
                public String code;
                public String name;
            }
        }
    }
}
