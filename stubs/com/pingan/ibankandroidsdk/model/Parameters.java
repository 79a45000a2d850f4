package com.pingan.ibankandroidsdk.model;

/**
 * Stand-in for the bank password keypad SDK's request parameters, written from its callers: the
 * bank order the password is entered for (callback address, bank account, order id, signing key,
 * business code, timestamp) and the operation type ("1" set, "2" check, "3" change, "4" reset).
 */
public class Parameters {

    private String backurl;
    private String bankacct;
    private String ordersid;
    private String signkey;
    private String sources;
    private String timestr;
    private String opertype;

    public String getBackurl() { return backurl; }
    public void setBackurl(String backurl) { this.backurl = backurl; }
    public String getBankacct() { return bankacct; }
    public void setBankacct(String bankacct) { this.bankacct = bankacct; }
    public String getOrdersid() { return ordersid; }
    public void setOrdersid(String ordersid) { this.ordersid = ordersid; }
    public String getSignkey() { return signkey; }
    public void setSignkey(String signkey) { this.signkey = signkey; }
    public String getSources() { return sources; }
    public void setSources(String sources) { this.sources = sources; }
    public String getTimestr() { return timestr; }
    public void setTimestr(String timestr) { this.timestr = timestr; }
    public String getOpertype() { return opertype; }
    public void setOpertype(String opertype) { this.opertype = opertype; }
}
