/*
 * Holds paging counts as text, a list of news nodes, and a list of Android Bitmaps.
 */
package com.wellebex.winner.pazq.data.bean.response;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GetMarketNewsResponseBean extends PAResponseBaseBean {


    public String allCount;
    public String pageCount;
    public String minID;
    public List<MsgInfoType> nodeList;
    /**
     * Holds decoded Android images rather than text, unlike every other field in the bean.
     */
    public List<Bitmap> bitmaps;


    /**
     * MsgInfoType is Serializable; simspecial is a list of string-to-string maps, and every other
     * field, commentnum and the time fields included, is a plain string.
     */
    public static class MsgInfoType implements Serializable {
        public String title;
        public String link;
        public String url_pdf;
        public String digest;
        public String id;
        public String newstype;
        public String newsid;
        public String topic;
        public String column;
        public String titlestyle;
        public String url_m;
        public String url_w;
        public String showtime;
        public String image;
        public String ordertime;
        public String type;
        public String infocode;
        public String commentnum;
        public List<Map<String, String>> simspecial;
        public String simdigest;
        public String simtopic;
        public String simtype;
        public String simtype_zh;
        public String simtitle;
        public String isExt;
        public String isSec;


    }
}
