/*
 * Caches the 报价回购 product query result in a static field and answers per-code flag lookups against
 * it. The setter, the presence check and the shared lookup all lock on the class. Each lookup
 * scans the rows using the result's own cursor and puts the cursor back before returning.
 */
package com.wellebex.winner.pazq.ui.trade.helper;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * 报价回购品种（7700）的缓存与按品种代码取的标志：品种类型、提前购回预约日期标志、展期日期标志。
 * 回购菜单查询一次品种后存入，后面的回购页面按合约的品种代码读取。
 */
public class StockCodeHelper {

    private static TradeQueryResult bjhgPinZhong;

    /**
     * False for a null cache or for one with no rows.
     */
    public static synchronized boolean hasBjhgPinZhong() {
        return bjhgPinZhong != null && bjhgPinZhong.getRowCount() > 0;
    }

    public static synchronized void setBjhgPinZhong(TradeQueryResult pinZhong) {
        bjhgPinZhong = pinZhong;
    }

    /** 品种类型（code_type），"0"为不可新开回购的品种；品种未知时为null */
    public static String getCodeType(String stockCode) {
        return field(stockCode, "code_type");
    }

    /** 提前购回预约的日期标志（pre_date_flag），"0"为不需选预约日期 */
    public static String getAppointmentDateFlag(String stockCode) {
        return field(stockCode, "pre_date_flag");
    }

    /** 展期（续约）的日期标志（appterm_date_flag），"0"为不需选终止日期 */
    public static String getApptermDateFlag(String stockCode) {
        return field(stockCode, "appterm_date_flag");
    }

    private static synchronized String field(String stockCode, String name) {
        if (bjhgPinZhong == null || stockCode == null) {
            return null;
        }
        // Saved so that a caller moving through this same result keeps its row. The finally block
        // restores it on both return paths.
        int cursor = bjhgPinZhong.getIndex();
        try {
            for (int i = 0; i < bjhgPinZhong.getRowCount(); i++) {
                bjhgPinZhong.setIndex(i);
                // The first row with a matching stock_code wins. With no match, or with a null
                // cache or code, the answer is null.
                if (stockCode.equals(bjhgPinZhong.getInfoByParam("stock_code"))) {
                    return bjhgPinZhong.getInfoByParam(name);
                }
            }
            return null;
        } finally {
            bjhgPinZhong.setIndex(cursor);
        }
    }
}
