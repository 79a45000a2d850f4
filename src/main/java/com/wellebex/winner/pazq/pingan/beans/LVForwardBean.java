/*
 * Pairs a list item's display name with a target activity id string. The constructor sets both,
 * and setters allow either to change later without any checks.
 */
package com.wellebex.winner.pazq.pingan.beans;

/**
 * 列表跳转项
 */

public class LVForwardBean {
    private String itemName;
    private String toActivityId;

    public LVForwardBean(String itemName, String toActivityId) {
        this.itemName = itemName;
        this.toActivityId = toActivityId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setToActivityId(String toActivityId) {
        this.toActivityId = toActivityId;
    }

    public String getToActivityId() {
        return toActivityId;
    }


}
