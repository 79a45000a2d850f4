/*
 * Holds one 配号 record as plain strings, with a getter and setter per field; nothing is parsed or
 * checked here.
 */
package com.wellebex.winner.pazq.ui.trade.bean;

/**
 * 新股配号查询的一条记录
 */
public class MatchNumQueryBean {

    /**
     * Every value is a String, including the starting number and the count, so any arithmetic on
     * them must parse first.
     */
    private String code;
    private String name;
    private String serial_no;
    private String occur_amount;
    private String exchange_type_name;
    /**
     * The date is stored as received, with no format check.
     */
    private String entrust_date;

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

    /** 起始配号 */
    public String getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    /** 配号数量 */
    public String getOccur_amount() {
        return occur_amount;
    }

    public void setOccur_amount(String occur_amount) {
        this.occur_amount = occur_amount;
    }

    public String getExchange_type_name() {
        return exchange_type_name;
    }

    public void setExchange_type_name(String exchange_type_name) {
        this.exchange_type_name = exchange_type_name;
    }

    public String getEntrust_date() {
        return entrust_date;
    }

    public void setEntrust_date(String entrust_date) {
        this.entrust_date = entrust_date;
    }
}
