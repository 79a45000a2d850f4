/*
 * Serializable news message record. Nearly every field is a String, including counts such as
 * commentnum, while commentcount and commentenabled are ints. The sim-prefixed digest, title,
 * topic and type fields sit alongside a list of string maps.
 */
package com.wellebex.winner.pazq.data.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MsgInfoType implements Serializable {

    public String id;
    public String title;
    public String type;
    public String titlestyle;
    public String showtime;
    public String image;
    public String digest;
    public String url_m;
    public String url_w;
    public String column;
    public String url_pdf;
    public String ordertime;
    public String newstype;
    public String infocode;
    public String link;
    public String newsid;
    public String commentnum;
    public String isSec;
    public String isExt;
    public String topic;
    public int commentcount;// 评论数
    public int commentenabled;// 是否允许评论 0允许 1禁止
    public List<Map<String, String>> simspecial;
    public String simdigest;//摘要
    public String simtitle;
    public String simtopic;
    public String simtype;
    public String simtype_zh; // 新闻大类别

}
