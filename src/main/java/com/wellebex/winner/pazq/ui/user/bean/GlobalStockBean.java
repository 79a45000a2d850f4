/*
 * Holds a global news feed response: err and status codes, plus a nodeList of GlobalData entries
 * with their stocks and image URLs.
 */
package com.wellebex.winner.pazq.ui.user.bean;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.List;

public class GlobalStockBean extends PABaseBean {

    public int err;
    public DataBean data;
    public int status;

    public static class DataBean {
        public List<GlobalData> nodeList;

        /**
         * Has no equals or hashCode override, so GlobalPinnedSectionBean uses instances as map
         * keys by identity.
         */
        public static class GlobalData {

            public String contentHtml;
            public int  createdAt;
            public int importance;
            public String wsid;
            public String channelSet;
            public String images;
            /**
             * GlobalPinnedSectionBean.getData overwrites time and date on these objects in place.
             */
            public String time;
            public String date;
            public String type;
            public String title;
            /**
             * Read as seconds since the epoch by GlobalPinnedSectionBean.getData, which multiplies
             * it by 1000.
             */
            public int updatedAt;
            public List<StocksBean> stocks;
            public List<ImageUrlsBean> imageUrls;

            public static class StocksBean {

                public String codeType;
                public String name;
                public String code;
            }

            public static class ImageUrlsBean {
                public String url;
            }
        }
    }
}
