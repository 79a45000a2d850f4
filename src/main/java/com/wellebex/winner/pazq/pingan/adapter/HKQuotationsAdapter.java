/*
 * Reuses the Shanghai-Shenzhen grouped list with six Hong Kong titles, and every group shows its
 * updownrange value. Each named setter maps to a fixed group index from 0 to 5, and rows render
 * exactly as in the parent.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 港股行情的分组列表：涨幅榜、跌幅榜、成交额榜、板块指数、ETF指数、成交额增长（行的显示同沪深行情）.
 */
public class HKQuotationsAdapter extends HushenQuotationsAdapter {

    public HKQuotationsAdapter(Context context) {
        // Titles and value keys are paired by index, so both arrays must keep the same length and
        // order.
        super(context, new String[] { "涨幅榜", "跌幅榜", "成交额榜", "板块指数", "ETF指数", "成交额增长" },
                new String[] { "updownrange", "updownrange", "updownrange", "updownrange", "updownrange", "updownrange" });
    }

    public void setGainersData(List<Map<String, String>> list) {
        setGroup(0, list);
    }

    public void setLosersData(List<Map<String, String>> list) {
        setGroup(1, list);
    }

    public void setAmountData(List<Map<String, String>> list) {
        setGroup(2, list);
    }

    public void setSectorData(List<Map<String, String>> list) {
        setGroup(3, list);
    }

    public void setEtfData(List<Map<String, String>> list) {
        setGroup(4, list);
    }

    public void setTurnoverData(List<Map<String, String>> list) {
        setGroup(5, list);
    }
}
