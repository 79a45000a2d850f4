/*
 * Holds one stock message record as private strings, with getter and setter pairs and a toString
 * that lists most of the fields.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class MsgStockInfo {
    private String date;
    private String infoCode;
    private String secuCode;
    private String secuName;
    /**
     * secuVarietyCode has accessors but is left out of toString.
     */
    private String secuVarietyCode;

    public String getSecuVarietyCode() {
        return secuVarietyCode;
    }

    public void setSecuVarietyCode(String secuVarietyCode) {
        this.secuVarietyCode = secuVarietyCode;
    }

    /**
     * Builds one line such as MsgStockInfo{date='d', infoCode='c', title='t', time='h',
     * secuCode='s', secuName='n'}; a null field prints as null. title and time come before
     * secuCode in the output.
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

    /**
     * time and title are declared after toString but are ordinary instance fields, so their
     * position has no effect on their use there.
     */
    private String time;
    private String title;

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
}
