/*
 * Container for the shareholder-change type; ShareholderChange holds one change's fields as plain
 * strings.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 股东增减持数据
 */
public class ShareholderData {

    /** 一次股东增减持 */
    public static class ShareholderChange {
        public String changeDirection;
        public String changeValue;
        public String changeQuantity;
        public String holderType;
        public String holderName;
        public String totalShareRatio;
    }
}
