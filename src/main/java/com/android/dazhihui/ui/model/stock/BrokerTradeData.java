/*
 * Holds trade-report items, each with an id, a date, a two-part title and its broker seats with
 * buy and sell amounts as text, in the unit given by getUnit.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交回报（龙虎榜营业部）数据：每条公告一项，每项有买卖营业部席位，金额单位为unit。
 */
public class BrokerTradeData {
    private String unit;
    private List<BrokerTradeItem> items = new ArrayList<BrokerTradeItem>();

    public String getUnit() {
        return unit;
    }

    /**
     * Returns the live list, so callers fill it in place.
     */
    public List<BrokerTradeItem> getItems() {
        return items;
    }

    public static class BrokerTradeItem {
        public String id;
        public String date;
        public String titlePrefix;
        public String titleBody;
        public List<BrokerSeat> seats = new ArrayList<BrokerSeat>();
    }

    public static class BrokerSeat {
        public String name;
        public String buyAmount;
        public String sellAmount;
    }
}
