/*
 * Serializable record of eleven String fields, set all at once through the only constructor and
 * changed later through per-field setters. It has no no-argument constructor, so code that builds
 * instances that way cannot create it. Inside NewStocksList an inner class of the same name hides
 * this one.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.io.Serializable;

public class OneKeyApplyBean implements Serializable {

    private String company_nsme;
    private String company_id;
    private String city;
    private String in_price;
    private String market_price;
    private String share_top;
    private String money_top;
    private String sg_date;
    private String ph_date;
    private String zh_date;
    private String ss_date;

    /**
     * All eleven parameters are Strings taken by position, so swapping two, say sg_date and
     * ph_date, still compiles and silently stores wrong values. Keep the order company_nsme,
     * company_id, city, in_price, market_price, share_top, money_top, sg_date, ph_date, zh_date,
     * ss_date.
     */
    public OneKeyApplyBean(String company_nsme, String company_id, String city, String in_price, String market_price, String share_top, String money_top, String sg_date, String ph_date, String zh_date, String ss_date) {
        this.company_nsme = company_nsme;
        this.company_id = company_id;
        this.city = city;
        this.in_price = in_price;
        this.market_price = market_price;
        this.share_top = share_top;
        this.money_top = money_top;
        this.sg_date = sg_date;
        this.ph_date = ph_date;
        this.zh_date = zh_date;
        this.ss_date = ss_date;

    }

    /**
     * The accessor keeps the field's spelling company_nsme, so renaming the field would also
     * rename the public method that callers use.
     */
    public String getCompany_nsme() {
        return company_nsme;
    }

    public void setCompany_nsme(String company_nsme) {
        this.company_nsme = company_nsme;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIn_price() {
        return in_price;
    }

    public void setIn_price(String in_price) {
        this.in_price = in_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getShare_top() {
        return share_top;
    }

    public void setShare_top(String share_top) {
        this.share_top = share_top;
    }

    public String getMoney_top() {
        return money_top;
    }

    public void setMoney_top(String money_top) {
        this.money_top = money_top;
    }

    public String getSg_date() {
        return sg_date;
    }

    public void setSg_date(String sg_date) {
        this.sg_date = sg_date;
    }

    public String getPh_date() {
        return ph_date;
    }

    public void setPh_date(String ph_date) {
        this.ph_date = ph_date;
    }

    public String getZh_date() {
        return zh_date;
    }

    public void setZh_date(String zh_date) {
        this.zh_date = zh_date;
    }

    public String getSs_date() {
        return ss_date;
    }

    public void setSs_date(String ss_date) {
        this.ss_date = ss_date;
    }


}
