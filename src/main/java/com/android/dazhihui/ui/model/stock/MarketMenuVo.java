package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * The market page's tab menu as the server configures it: header (status "0" for a valid menu,
 * version) and the tab items.
 */
public class MarketMenuVo {

    public Header header;
    public Data data;

    public static class Header {
        public String status;
        public String version;
    }

    public static class Data {
        public List<MenuItem2> items;
    }

    /** One tab: name, id, type ("1" market list, "2" link or list, "3" link), default flag, badge type, url. */
    public static class MenuItem2 {
        private int id;
        private String name;
        private String type;
        private int defaultFlag;
        private String badgeType;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getDefaultFlag() {
            return defaultFlag;
        }

        public void setDefaultFlag(int defaultFlag) {
            this.defaultFlag = defaultFlag;
        }

        public String getBadgeType() {
            return badgeType;
        }

        public void setBadgeType(String badgeType) {
            this.badgeType = badgeType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
