/*
 * Holds one watchlist entry as a market prefix, a code and a position in its group, and converts
 * between that form and the joined quote code.
 */
package com.wellebex.winner.pazq.data.bean.db;

import java.io.Serializable;

/**
 * 自选股：行情代码（市场前缀加代码，如 "SH600000"）及在分组中的位置
 */
public class MyStockCodeBean implements Serializable {

    /** 市场前缀，如 "SH"、"SZ" */
    private String type;
    /** 证券代码 */
    private String code;
    /** 在分组中的位置 */
    private int index;

    public MyStockCodeBean() {
    }

    /**
     * @param fullCode 市场前缀（两个字母）加代码，如 "SH600000"
     */
    public MyStockCodeBean(String fullCode) {
        // Null, or a string of two characters or fewer, gets no prefix: "SH" alone becomes code
        // "SH" with type null. Any longer string always loses its first two characters to type.
        if (fullCode != null && fullCode.length() > 2) {
            this.type = fullCode.substring(0, 2);
            this.code = fullCode.substring(2);
        } else {
            this.code = fullCode;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 行情代码：市场前缀加代码，如 "SH600000"
     */
    public String getCodeInfo() {
        if (code == null) {
            return null;
        }
        // Without a prefix the bare code is returned; a bean from the no-argument constructor has
        // neither field set and gives null.
        return type == null ? code : type + code;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
