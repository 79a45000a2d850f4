package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.manager.DataManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.wellebex.winner.pazq.common.util.WebNavigator;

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
        int index = Math.max(0, Math.min(position, list.size() - 1));
        DataManager.getInstance().setStockList(list, index);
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
     * 拆分行情里的链接：返回 {类型, 地址}，类型"0"为网页（http或https），"1"为其它；
     * 地址没有参数时接上defaultParams
     */
    public static String[] parseUrl(String url, String defaultParams) {
        if (url == null) {
            return new String[]{"1", ""};
        }
        String u = url.trim();
        String type = u.startsWith("http://") || u.startsWith("https://") ? "0" : "1";
        if (defaultParams != null && defaultParams.length() > 0 && u.indexOf('?') < 0) {
            u = u + "?" + defaultParams;
        }
        return new String[]{type, u};
    }

    /** 在应用的浏览器里打开网页 */
    public static void open(Context context, Bundle bundle, String url, String title) {
        if (context != null && url != null) {
            WebNavigator.openUrl(context, url);
        }
    }
}
