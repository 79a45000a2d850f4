/*
 * Home page configuration response. It carries a list of AppMainConfig modules, latest-version
 * info, switch flags, news refresh settings, a hot-news list, an icon version and a multi-quote
 * flag. All the nested holders are Serializable static classes with public fields, so they can be
 * passed around independently of the outer bean.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页配置
 */

public class AppMainConfBean extends PAResponseBaseBean {

    /**
     * One AppMainConfig per home page module.
     */
    public ArrayList<AppMainConfig> AppMainConf;
    public AppVerson appVerson;
    public String note;
    public SwitchEntity Switch;
    public News news;
    public ArrayList<HotNews> hotNews;
    public int iconVerson;//图标版本
    public int multi_quotation;//多檔行情 1开0关

    /**
     * Feature switches, each read as the integer code listed beside it.
     */
    public static class SwitchEntity implements Serializable {
        public int Notice; //消息 0:无点 1:红点
        public int newF10;//newF10 0:老的F10页面； 1:新的F10页面
        public int openAccount;//开户 0:非迭代（原有方式），1:迭代
    }

    public static class News implements Serializable {
        public int from;// 来源
        public int refreshTime;//每天更新刷新时间,分钟
    }

    public static class HotNews implements Serializable {
        public String id;//  热点新闻Id
        public String title;//热点新闻标题
        public String url;//热点新闻URL
        /**
         * Fills all three fields. The no-arg constructor leaves them null.
         */
        public HotNews(String id, String title, String url) {
            this.id = id;
            this.title = title;
            this.url = url;
        }

        public HotNews() {

        }
    }

    public static class AppVerson implements Serializable {
        public String tips;//更新说明
        public String android_ver;//最新版本
        public String android_url;//更新地址

        /**
         * Fills tips, version and download URL. The no-arg constructor leaves them null.
         */
        public AppVerson(String tips, String android_ver, String android_url) {
            this.tips = tips;
            this.android_ver = android_ver;
            this.android_url = android_url;
        }

        public AppVerson() {
        }
    }


    /**
     * position is the only private field and is reached through getPosition and setPosition.
     */
    public static class AppMainConfig implements Serializable {
        public int id;
        public String title;
        public String subTitle;
        public String imgUrl;//中间大图的url
        public int imgId;//中间大图的id, 即R.drawable的id
        public int type;// 0:无优惠, 1:有优惠（免费），2有优惠（活动）
        public String action;// url全路径/跳转类型
        private int position;// 功能模块位置
        public int loginType;//是否需要登录，1为需要
        public String pageTitle;// 点击进入页面标题
        public String eventId;// 点击统计事件编号
        public String eventLabel;// 点击统计事件标签

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public AppMainConfig() {
            super();
        }

        /**
         * Sets every field except imgUrl and position, so those stay null and 0. Note that
         * eventLabel comes before eventId in the parameter list, the reverse of the field order.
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

}
