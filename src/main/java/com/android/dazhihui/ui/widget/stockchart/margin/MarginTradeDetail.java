/*
 * Plain holder for one margin trading record per end date, with all fields kept as strings.
 */
package com.android.dazhihui.ui.widget.stockchart.margin;

/**
 * 融资融券明细（一个截止日）
 */
public class MarginTradeDetail {
    public String endDate;
    public String shortSellVolume;
    public String shortBalance;
    public String shortRemainVolume;
    public String marginBuyAmount;
    public String marginBalance;
}
