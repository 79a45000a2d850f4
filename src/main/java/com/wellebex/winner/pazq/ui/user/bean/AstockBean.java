/*
 * Holds a news feed response: err and status codes, plus a data object whose nodeList carries one
 * AstockData per entry, each with its related stocks and image URLs. Its nested types have the
 * same fields as GlobalStockBean's but are distinct classes, so a list of AstockData cannot be
 * passed to GlobalPinnedSectionBean.getData.
 */
package com.wellebex.winner.pazq.ui.user.bean;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.List;

public class AstockBean extends PABaseBean {

    public int err;
    public DataBean data;
    public int status;

    public static class DataBean {
        public List<AstockData> nodeList;

        public static class AstockData {

            public String contentHtml;
            public int createdAt;
            public int importance;
            public String wsid;
            public String channelSet;
            public String images;
            public String time;
            public String date;
            public String type;
            public String title;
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
