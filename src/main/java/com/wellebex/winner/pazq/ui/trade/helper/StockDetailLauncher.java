/*
 * Builds 行情 codes and opens the stock detail screen for one code. open wraps the code and name in
 * a one-item StockVo list and asks StockNavigator to show item 0. toStockCode turns a CodeInfo
 * into the prefixed code, and getCodeType maps a market constant to a trade code type.
 */
package com.wellebex.winner.pazq.ui.trade.helper;

import android.content.Context;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.StockNavigator;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.data.model.Stock;

/**
 * 证券在行情服务中的代码：市场前缀加代码，如 SH600036、SZ000001、HK00700。
 */
public class StockDetailLauncher {

    /**
     * 打开一只证券的个股详情，stockCode为行情代码（市场前缀加代码，如 SH600036）
     */
    public static void open(Context context, String stockCode) {
        // An empty name is passed when none is known.
        open(context, stockCode, "");
    }

    /** 同上，带上证券名称（个股详情的标题、新闻列表的标题用它） */
    public static void open(Context context, String stockCode, String name) {
        java.util.Vector<StockVo> list = new java.util.Vector<StockVo>();
        list.add(new StockVo(name, stockCode, 1, false));
        StockNavigator.openStockDetail(context, list, 0, null);
    }

    public static String toStockCode(Stock stock) {
        if (stock == null || stock.getCodeInfo() == null) {
            return "";
        }
        // A missing stock or code info gives "", so callers get an empty code rather than an
        // exception.
        return toStockCode(stock.getCodeInfo());
    }

    public static String toStockCode(CodeInfo codeInfo) {
        int exchange = codeInfo.getExchange();
        String prefix;
        // For example, exchange 0x1100 with code 600036 gives SH600036. Another exchange with the
        // five-character code 00700 gives HK00700. Any other case returns the bare code.
        if (exchange == 0x1100) {
            prefix = "SH";
        } else if (exchange == 0x1200) {
            prefix = "SZ";
        } else if (codeInfo.getCode().length() == 5) {
            prefix = "HK";
        } else {
            prefix = "";
        }
        return prefix + codeInfo.getCode();
    }

    /**
     * 交易用的证券类别（CodeInfo 的 codeType）：市场为行情的 MARKET_*（1 上海，2 深圳，3 香港），上海 A 股 0x1101，深圳 A 股 0x1201，港股 0x2100
     */
    public static int getCodeType(int market, int type) {
        if (market == com.android.dazhihui.support.DebugLog.MARKET_SH) {
            return 0x1101;
        } else if (market == com.android.dazhihui.support.DebugLog.MARKET_SZ) {
            return 0x1201;
        } else if (market == com.android.dazhihui.support.DebugLog.MARKET_HK) {
            return 0x2100;
        }
        // Any market other than the three checked gives 0.
        return 0;
    }
}
