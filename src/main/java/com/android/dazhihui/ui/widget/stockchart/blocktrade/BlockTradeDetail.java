/*
 * Plain holder for one block trade record, with every field kept as a display string.
 */
package com.android.dazhihui.ui.widget.stockchart.blocktrade;

/**
 * 大宗交易明细（一笔）
 */
public class BlockTradeDetail {
    public String dealAmount;
    public String volume;
    public String closePrice;
    public String price;
    public String tradeDate;
    public String seller;
    public String buyer;
    public String premiumRate;
}
