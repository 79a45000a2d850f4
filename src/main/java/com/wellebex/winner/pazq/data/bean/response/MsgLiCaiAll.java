/*
 * Maps one page of an article-list reply onto public fields: the page size, the next-page cursor
 * nt, and newsList entries that carry an id, text, an image, a time, a link and comment settings.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.util.List;

/**
 * 理财资讯、公众号文章列表：一页文章，nt 为下一页的游标
 */
public class MsgLiCaiAll extends PAResponseBaseBean {
    /** 本页条数 */
    public int ps;
    /** 下一页游标，没有更多时为空 */
    public String nt;
    public List<LicaiContentNews> newsList;

    public static class LicaiContentNews implements java.io.Serializable {
        public String newsid;
        public String title;
        public String digest;
        public String image;
        public String showtime;
        /** 外部文章地址 */
        public String link;
        /** "0" 为本站文章，按 newsid 打开详情 */
        public String isExt;
        /** 评论数 */
        public int commentcount;
        /** 是否允许评论 0允许 1禁止 */
        public int commentenabled;
    }
}
