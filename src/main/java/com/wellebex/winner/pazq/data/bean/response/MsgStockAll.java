/*
 * Groups stock news records under one id, with a getter and setter for each.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * vs业务需要的资讯对象
 */
public class MsgStockAll extends PABaseBean {

    private String id;
    private ArrayList<MsgStockInfo> records;

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, typed as List, while the setter accepts only ArrayList; null
     * until set.
     */
    public List<MsgStockInfo> getRecords() {
        return records;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecords(ArrayList<MsgStockInfo> records) {
        this.records = records;
    }

}
