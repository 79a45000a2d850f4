/*
 * Holds the call and the put of one exercise price for the T report. EntrustReportModel fills the
 * names and codes through setCall and setPut as contracts arrive. A side whose contract never
 * arrives keeps a null name and code. Each price starts as "--" and changes only through
 * setCallPrice or setPutPrice.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.types;

import com.wellebex.sdk.model.CodeInfo;

/**
 * One row of an option T report: the call and the put of one exercise price, with their latest prices.
 */
public class EntrustRow {
    private final String exercisePrice;
    private CodeInfo callCode;
    private CodeInfo putCode;
    private String callName;
    private String putName;
    /**
     * Shown until a price is set; the price setters store the string they are given as it is.
     */
    private String callPrice = "--";
    private String putPrice = "--";

    public EntrustRow(String exercisePrice) {
        this.exercisePrice = exercisePrice;
    }

    public String getExercisePrice() {
        return exercisePrice;
    }

    public CodeInfo getCallCode() {
        return callCode;
    }

    public CodeInfo getPutCode() {
        return putCode;
    }

    public String getCallName() {
        return callName;
    }

    public String getPutName() {
        return putName;
    }

    public String getCallPrice() {
        return callPrice;
    }

    public String getPutPrice() {
        return putPrice;
    }

    public void setCall(String name, CodeInfo code) {
        this.callName = name;
        this.callCode = code;
    }

    public void setPut(String name, CodeInfo code) {
        this.putName = name;
        this.putCode = code;
    }

    public void setCallPrice(String price) {
        this.callPrice = price;
    }

    public void setPutPrice(String price) {
        this.putPrice = price;
    }
}
