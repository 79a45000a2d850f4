/*
 * Describes one stock news item: date, time, title, info code, the security's name and code, a
 * variety code telling a notice from a research report, and two comment counters. The text fields
 * have getter and setter pairs; the two comment fields only have getters, so code outside this
 * class can read them but not set them.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * 个股信息对象
 */
public class MsgStockInfo {

    private String date;
    private String secuName;
    private String secuCode;
    private String time;
    private String title;
    private String infoCode;
    private String secuVarietyCode;//证券类别代码(PT-公告，YP-研报)
    /**
     * Both counters default to 0 when never assigned.
     */
    private int commentcount;
    private int commentenabled;

    public String getSecuVarietyCode() {
        return secuVarietyCode;
    }

    public void setSecuVarietyCode(String secuVarietyCode) {
        this.secuVarietyCode = secuVarietyCode;
    }

    /**
     * Prints six fields only; the variety code and both comment counters are left out, so they
     * never show up in this text.
     */
    @Override
    public String toString() {
        return "MsgStockInfo{" +
                "date='" + date + '\'' +
                ", infoCode='" + infoCode + '\'' +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", secuCode='" + secuCode + '\'' +
                ", secuName='" + secuName + '\'' +
                '}';
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSecuName() {
        return secuName;
    }

    public void setSecuName(String secuName) {
        this.secuName = secuName;
    }

    public String getSecuCode() {
        return secuCode;
    }

    public void setSecuCode(String secuCode) {
        this.secuCode = secuCode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public int getCommentCount() {
        return commentcount;
    }

    public int getCommentEnable() {
        return commentenabled;
    }
}
