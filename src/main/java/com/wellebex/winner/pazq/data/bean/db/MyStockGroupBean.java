/*
 * Carries a watchlist group's id and name as plain strings with accessors; nothing here checks or
 * defaults them.
 */
package com.wellebex.winner.pazq.data.bean.db;

import java.io.Serializable;

/**
 * 自选股分组。编号 "1"、"2" 为两个默认分组
 */
public class MyStockGroupBean implements Serializable {

    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
