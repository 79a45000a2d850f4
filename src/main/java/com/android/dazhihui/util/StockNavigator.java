/*
 * Navigation entry points for quote screens. openStockDetail stores the list of stocks the user
 * can swipe through in DataManager and starts StockChartScreen on the chosen one. openStock turns
 * search results into that list, or returns the picked stock to the comment page that opened the
 * search. parseUrl and open handle links found in quote content, and openScreen maps a screen
 * number to a market list activity. Chart codes come from toDzhCode as a market prefix plus
 * digits.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.manager.DataManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.wellebex.winner.pazq.common.util.WebNavigator;
import com.wellebex.winner.pazq.ui.search.bean.FirstSearchBean;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 打开个股详情和行情里的链接
 */
public class StockNavigator {

    /**
     * 打开个股详情：list是可以左右切换的股票，position是要显示的那一只；
     * bundle里的其它参数原样带给个股详情
     */
    public static void openStockDetail(Context context, Vector<StockVo> list, int position, Bundle bundle) {
        if (context == null || list == null || list.isEmpty()) {
            return;
        }
        // Position is clamped into the list: 5 in a three-item list becomes 2, and -1 becomes 0.
        int index = Math.max(0, Math.min(position, list.size() - 1));
        // The list goes into DataManager before the activity starts, so the detail screen can page
        // through it.
        DataManager.getInstance().setStockList(list, index);
        // Copying the bundle keeps the caller's bundle free of the keys added below.
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        StockVo vo = list.get(index);
        extras.putInt("stock_index", index);
        extras.putString("code", vo.getStockCode());
        extras.putString("name", vo.getStockName());
        extras.putInt("type", vo.getStockType());
        Intent intent = new Intent(context, StockChartScreen.class);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开搜索结果里的第position只股票。从评论页（"11-1"）打开的搜索把选中的股票带回评论页
     * （结果里的documentid、stockcode、stocktype、stockname）并关闭搜索；其它打开个股详情，
     * 可左右切换搜索结果里的全部股票。fromHistory和params是搜索页自己的点击记录，这里不用。
     */
    public static void openStock(Activity activity, List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> results,
                                 int position, boolean fromHistory, String fromActivityId, Map<String, String> params) {
        // Null inputs and out-of-range positions do nothing.
        if (activity == null || results == null || position < 0 || position >= results.size()) {
            return;
        }
        FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity picked = results.get(position);
        if ("11-1".equals(fromActivityId)) {
            Intent data = new Intent();
            data.putExtra("documentid", picked.documentid);
            // The code is null when the result has neither a prefixed documentid nor any stock
            // code or id.
            data.putExtra("stockcode", toDzhCode(picked));
            data.putExtra("stocktype", picked.stockType);
            data.putExtra("stockname", stockName(picked));
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            return;
        }
        Vector<StockVo> list = new Vector<StockVo>();
        int index = 0;
        // Results without a code are skipped, so the picked stock's index is taken from the
        // filtered list: for [A without a code, B, C] and position 2, the list is [B, C] and the
        // index is 1. If the picked result itself is skipped, the index stays 0; if every result
        // is skipped, the empty list makes openStockDetail return.
        for (int i = 0; i < results.size(); i++) {
            FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity e = results.get(i);
            String code = toDzhCode(e);
            if (code == null) {
                continue;
            }
            if (i == position) {
                index = list.size();
            }
            list.add(new StockVo(stockName(e), code, parseType(e.stockType), false));
        }
        openStockDetail(activity, list, index, null);
    }

    private static String stockName(FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity e) {
        // Falls back to the result's display text when no stock name is set.
        return e.stockName != null ? e.stockName : e.result;
    }

    private static int parseType(String type) {
        try {
            // A null or non-numeric type is caught here and falls back to type 1.
            return Integer.parseInt(type);
        } catch (Exception ex) {
            return 1;
        }
    }

    /**
     * 搜索结果的行情代码：documentid带市场前缀（如"SH600000"）时直接用；
     * 否则在股票代码前加市场：6、9开头为上海"SH"，其它数字代码为深圳"SZ"
     */
    static String toDzhCode(FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity e) {
        String id = e.documentid;
        // Two leading letters and more than two characters mark an id that already has a prefix,
        // which is only upper-cased: "sz000001" becomes "SZ000001".
        if (id != null && id.length() > 2 && Character.isLetter(id.charAt(0)) && Character.isLetter(id.charAt(1))) {
            return id.toUpperCase();
        }
        // stockCode is used when it is non-empty; otherwise documentid is tried.
        String code = e.stockCode != null && e.stockCode.length() > 0 ? e.stockCode : id;
        if (code == null || code.length() == 0) {
            return null;
        }
        if (!Character.isDigit(code.charAt(0))) {
            // A code starting with a non-digit is taken as already prefixed and is only
            // upper-cased.
            return code.toUpperCase();
        }
        // "600000" becomes "SH600000", and "000001" becomes "SZ000001".
        return (code.startsWith("6") || code.startsWith("9") ? "SH" : "SZ") + code;
    }

    /**
     * 拆分行情里的链接：返回 {类型, 地址}，类型"0"为网页（http或https），"1"为其它；
     * 地址没有参数时接上defaultParams
     */
    public static String[] parseUrl(String url, String defaultParams) {
        if (url == null) {
            // Null yields type "1" with an empty address.
            return new String[]{"1", ""};
        }
        String u = url.trim();
        String type = u.startsWith("http://") || u.startsWith("https://") ? "0" : "1";
        // Parameters are appended only when the trimmed address has no '?', so an address that
        // already carries a query is left as it is.
        if (defaultParams != null && defaultParams.length() > 0 && u.indexOf('?') < 0) {
            u = u + "?" + defaultParams;
        }
        return new String[]{type, u};
    }

    /** 在应用的浏览器里打开网页 */
    public static void open(Context context, Bundle bundle, String url, String title) {
        // A null context or address does nothing; otherwise WebNavigator opens the address.
        if (context != null && url != null) {
            WebNavigator.openUrl(context, url);
        }
    }

    /** 行情列表界面：34 个股资金流向，38 板块资金流向 */
    public static final int SCREEN_STOCK_FUND = 34;
    public static final int SCREEN_PLATE_FUND = 38;

    /** 打开编号为screenId的行情列表界面，bundle里的参数带给它；不认识的编号不打开 */
    public static void openScreen(Activity activity, Bundle bundle, int screenId) {
        Class<?> screen;
        String market;
        // Unknown ids return before the activity is checked, so nothing is started for them.
        if (screenId == SCREEN_STOCK_FUND) {
            screen = com.android.dazhihui.ui.screen.stock.MarketListScreen.class;
            market = "个股资金";
        } else if (screenId == SCREEN_PLATE_FUND) {
            screen = com.android.dazhihui.ui.screen.stock.MarketListScreenActivity.class;
            market = "板块资金";
        } else {
            return;
        }
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, screen);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // market_vo is looked up by market name only when the bundle did not already supply one.
        if (!intent.hasExtra("market_vo")) {
            intent.putExtra("market_vo", com.android.dazhihui.ui.model.stock.MarketManager.getInstance().getMarketVo(market));
        }
        activity.startActivity(intent);
    }
}
