/*
 * Response listing two groups of application entries, haslist and waitlist, with its counts kept
 * as strings. The entry type is an inner class also named OneKeyApplyBean, so inside this file
 * that name means NewStocksList.OneKeyApplyBean, not the top-level class of the same name in this
 * package. Because the entry class is inner (non-static), each entry is tied to one NewStocksList
 * instance and reads that instance's NONE field when constructed. Entries also extend PABaseBean,
 * so each carries its own session map and JSON toString.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.util.ArrayList;

public class NewStocksList extends PABaseBean {




    public String shnum;
    public String totalnum;
    public String sznum;
    public String MacsSzEnableNum;

    /**
     * Instance constant, not static. It is the initial entrustNumError of every entry, so callers
     * can compare against NONE rather than null.
     */
    public final String NONE = "NONE";
    public String MacsShEnableNum;

    /**
     * Both lists stay null until assigned, so iterate only after a null check.
     */
    public ArrayList<OneKeyApplyBean> haslist;
    public ArrayList<OneKeyApplyBean> waitlist;

    /**
     * All fields are private strings except id, an int that defaults to 0. isChecked is a string
     * flag, not a boolean, and zqdate is declared at the bottom of the class.
     */
    public class OneKeyApplyBean extends PABaseBean {
        private String entrustNumError;
        private String entrustNum;
        private String stockcode;
        private String price;
        private String name;
        private String phdate;
        private String isChecked;
        private int id;
        private String ssdate;
        private String warndescription;
        private String MacsAccount;
        private String category;
        private String zjsx;
        private String MacsTakeStatus;
        private String sgdate;
        private String MacsExchangeType;
        private String sy;
        private String InputTakeNum;
        private String sgsx;
        private String code;

        /**
         * entrustNumError starts as the outer NONE value, while every other String field starts
         * null.
         */
        public OneKeyApplyBean() {
            entrustNumError = NONE;
        }

        public String getEntrustNumError() {
            return entrustNumError;
        }

        public void setEntrustNumError(String entrustNumError) {
            this.entrustNumError = entrustNumError;
        }

        public String getEntrustNum() {
            return entrustNum;
        }

        public void setEntrustNum(String entrustNum) {
            this.entrustNum = entrustNum;
        }

        public String getStockcode() {
            return stockcode;
        }

        public void setStockcode(String stockcode) {
            this.stockcode = stockcode;
        }

        public String getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(String isChecked) {
            this.isChecked = isChecked;
        }

        public String getMacsTakeStatus() {
            return MacsTakeStatus;
        }

        /**
         * Parameter names differ from the capitalised fields only in case, so no this qualifier is
         * needed; the same holds for the other Macs and InputTakeNum setters.
         */
        public void setMacsTakeStatus(String macsTakeStatus) {
            MacsTakeStatus = macsTakeStatus;
        }

        public String getMacsAccount() {
            return MacsAccount;
        }

        public void setMacsAccount(String macsAccount) {
            MacsAccount = macsAccount;
        }

        public String getMacsExchangeType() {
            return MacsExchangeType;
        }

        public void setMacsExchangeType(String macsExchangeType) {
            MacsExchangeType = macsExchangeType;
        }

        public String getInputTakeNum() {
            return InputTakeNum;
        }

        public void setInputTakeNum(String inputTakeNum) {
            InputTakeNum = inputTakeNum;
        }

        public String getWarndescription() {
            return warndescription;
        }

        public void setWarndescription(String warndescription) {
            this.warndescription = warndescription;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSgdate() {
            return sgdate;
        }

        public void setSgdate(String sgdate) {
            this.sgdate = sgdate;
        }

        public String getPhdate() {
            return phdate;
        }

        public void setPhdate(String phdate) {
            this.phdate = phdate;
        }

        public String getZqdate() {
            return zqdate;
        }

        public void setZqdate(String zqdate) {
            this.zqdate = zqdate;
        }

        public String getSsdate() {
            return ssdate;
        }

        public void setSsdate(String ssdate) {
            this.ssdate = ssdate;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSy() {
            return sy;
        }

        public void setSy(String sy) {
            this.sy = sy;
        }

        public String getSgsx() {
            return sgsx;
        }

        public void setSgsx(String sgsx) {
            this.sgsx = sgsx;
        }

        public String getZjsx() {
            return zjsx;
        }

        public void setZjsx(String zjsx) {
            this.zjsx = zjsx;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }


        /**
         * Declared after its accessors; field order in the class has no effect on getZqdate or
         * setZqdate.
         */
        private String zqdate;

    }
}
