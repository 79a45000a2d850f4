package com.wellebex.winner.pazq.pingan.beans;

import java.util.List;

/**
 * Global feed response with the same shape as AstockBean. GlobalPinnedSectionBean.getData reads
 * updatedAt as seconds and overwrites each GlobalData's date and time with formatted strings.
 * GlobalData defines no equals or hashCode, so map lookups on it compare identity.
 */
public class GlobalStockBean extends  PABaseBean {

    public int err;
    public int status;
    public DataBean data;

    public static class DataBean {
        public List<GlobalData> nodeList;

        public static class GlobalData {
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

            public static class ImageUrlsBean {
                public String url;
            }

            public static class StocksBean {
                public String code;
                public String name;
            }
        }
    }
}
