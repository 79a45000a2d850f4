/*
 * Response bean for the main app configuration. Nested classes group the home entries, news
 * refresh settings, version info, investment-area cards, feature switches, hot news and a push
 * message. Several nested classes offer both a no-argument constructor and a full one, so an
 * instance can be filled field by field or built in one call.
 */
package com.wellebex.winner.pazq.data.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AppMainConfBean extends PAResponseBaseBean {
    public ArrayList<AppMainConfig> AppMainConf;
    public String note;

    public News news;
    public AppVerson appVerson;
    public String liveFactor;
    public ArrayList<InvestmentArea> investmentArea;
    //0-	默认没有，功能不变，	1-	有了行情增强型功能才能使用，	2-	仅供网上交易客户看
    public int multi_quotation;
    public SwitchEntity Switch;
    public int iconVerson;
    public ArrayList<HotNews> hotNews;
    public PushCMsg pushCMsg;

    public static class HotNews implements Serializable {
        public String id;
        public String title;
        public String url;

        public HotNews(String id, String title, String url) {
            this.id = id;
            this.title = title;
            this.url = url;
        }

        /**
         * Leaves id, title and url null.
         */
        public HotNews() {
        }
    }

    public static class News implements Serializable {
        public int refreshTime;
        public int from;
    }

    public static class InvestmentArea implements Serializable {
        public int id;
        public String title;
        public String subtitle;
        public String imgUrl;
        public int type;
        public String action;
        public String pageTitle;
        public int loginType;

        public InvestmentArea() {

        }

        /**
         * Sets every field of the card; the no-argument constructor leaves them null or 0.
         */
        public InvestmentArea(int id, String title, String subtitle, String imgUrl, int type, String action, String pageTitle, int loginType) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.imgUrl = imgUrl;
            this.type = type;
            this.action = action;
            this.pageTitle = pageTitle;
            this.loginType = loginType;
        }

    }

    public static class AppMainConfig implements Serializable {
        public int id;
        public String title;
        public String subTitle;
        public int imgId;
        public String imgUrl;
        public int type;
        public String action;
        public String pageTitle;
        public String eventId;
        public String eventLabel;
        public int loginType;
        public int position;

        public int getPosition() {
            return position;
        }

        /**
         * Neither constructor sets position, so it stays 0 until this setter or a direct
         * assignment changes it.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        public AppMainConfig() {

        }

        /**
         * The argument order differs from the field order: eventLabel comes before eventId, both
         * Strings, so swapping them compiles without error. imgUrl and position are not set here
         * and keep null and 0.
         */
        public AppMainConfig(int id, String title, String subTitle, int imgId, int type, String action, String pageTitle, String eventLabel, String eventId, int loginType) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.imgId = imgId;
            this.type = type;
            this.action = action;
            this.pageTitle = pageTitle;
            this.eventId = eventId;
            this.eventLabel = eventLabel;
            this.loginType = loginType;
        }

    }

    public static class AppVerson implements Serializable {
        public String android_ver;
        public String android_url;
        public String tips;

        public AppVerson() {
        }

        /**
         * Takes tips first, then the version and the URL, which is not the field order.
         */
        public AppVerson(String tips, String android_ver, String android_url) {
            this.tips = tips;
            this.android_ver = android_ver;
            this.android_url = android_url;
        }

    }

    public static class SwitchEntity implements Serializable {
        public int Notice;

        public int openAccount;
        public int newF10;
    }

    public static class PushCMsg {
        public String title;
        public String contentTxt;
        public String link;
        public int updateType;
    }
}
