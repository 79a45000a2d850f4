/*
 * Holds two lists of OneKeyApplyBean, waitlist and haslist, plus shnum, sznum and totalnum as
 * text. Each entry keeps its fields private and exposes them only through getter and setter pairs
 * that store and return values unchanged.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.ArrayList;

public class GetNewStocksListBean extends PABaseBean {

    /**
     * The three counts are strings, and totalnum is not computed from the other two here; any
     * check that they agree needs parsing first.
     */
    public String shnum;
    public String sznum;
    public String totalnum;
    public ArrayList<OneKeyApplyBean> waitlist;
    public ArrayList<OneKeyApplyBean> haslist;

    /**
     * OneKeyApplyBean is a non-static inner class that also extends PABaseBean, so every entry is
     * bound to an enclosing GetNewStocksListBean and cannot be created without one.
     */
    public class OneKeyApplyBean extends PABaseBean{

        /**
         * id is an int and reads 0 when never set; every other field is a String and reads null.
         */
        private int id;
        private String code;
        private String name;
        private String sgdate;
        private String phdate;
        private String zqdate;
        private String ssdate;
        /**
         * price is text too, so getPrice returns the string as stored and does no numeric
         * formatting.
         */
        private String price;
        private String sy;
        private String sgsx;
        private String zjsx;
        private String category;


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
    }
}
