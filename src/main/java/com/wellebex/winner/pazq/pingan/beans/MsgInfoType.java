/*
 * Plain holder of 25 public String fields plus simspecial, a list of string-to-string maps. Flags
 * such as isExt and isSec are strings, not booleans. It does not extend PABaseBean, so it has no
 * session map and keeps the default toString.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.util.List;
import java.util.Map;

public class MsgInfoType {



    public String digest;
    public String url_pdf;
    public String simtype_zh;
    public String simdigest;
    public String column;
    public String titlestyle;
    public String simtitle;
    public String infocode;
    public String id;
    public String newsid;
    public String newstype;
    public String title;
    public String showtime;
    public String url_w;
    public String topic;
    public String image;
    public String type;
    public String url_m;
    public String link;
    public String isExt;
    public String ordertime;
    public String isSec;
    public String commentnum;
    public String simtype;
    public List<Map<String, String>> simspecial;
    public String simtopic;


}
