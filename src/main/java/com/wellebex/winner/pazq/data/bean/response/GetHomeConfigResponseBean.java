/*
 * Holds note text, an int multi_quotation, a News refresh setting and a list of home config items.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @类名称 GetHomeConfigResponseBean
 */
public class GetHomeConfigResponseBean extends PAResponseBaseBean {
    public String note;
    public int multi_quotation;
    public News news;
    public ArrayList<HomeConfigItem> AppMainConf;

    public static class HomeConfigItem implements Serializable {
        public int id;
        public String title;
        public String subTitle;
        public String imgUrl;
        public int imgId;
        public int type;
        public String action;
        public String pageTitle;
        public String eventLabel;
        public String eventId;

        /**
         * Leaves every field at its default: null for text and 0 for ints.
         */
        public HomeConfigItem() {

        }

        /**
         * Assigns each parameter to its field; imgUrl has no parameter, so items built here keep
         * imgUrl null and carry only imgId.
         */
        public HomeConfigItem(final int id, final String title, final String subTitle, final int imgId, final int type, final String action, final String pageTitle,
                              final String eventLabel, final String eventId) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.imgId = imgId;
            this.type = type;
            this.action = action;
            this.pageTitle = pageTitle;
            this.eventId = eventId;
            this.eventLabel = eventLabel;
        }
    }

    /**
     * refreshTime and from are ints, so both read 0 when unset.
     */
    public static class News implements Serializable {
        public int refreshTime;
        public int from;
    }
}
