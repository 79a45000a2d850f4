package com.wellebex.winner.pazq.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home tab ("1-1:0"): its widgets show what the HTTP stand-in's home config and lists hold.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    @Test
    public void homeShowsTheWidgetsOfTheConfig() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("pa_launch", Context.MODE_PRIVATE)
                .edit().putBoolean("launched", true).commit();
        Host host = new Host().launch();
        UiScreens.waitForText(host, "均线多头排列");
        assertTrue(host.texts().contains("央行开展逆回购操作 市场流动性保持合理充裕"));
        assertTrue(host.texts().contains("猜你喜欢"));
        assertTrue(host.texts().contains("现金宝"));
        assertTrue(host.texts().contains("投资者专区"));
    }

    private static Host home() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("pa_launch", Context.MODE_PRIVATE)
                .edit().putBoolean("launched", true).commit();
        Host host = new Host().launch();
        UiScreens.waitForText(host, "均线多头排列");
        return host;
    }

    @Test
    public void newStockEntryOpensTheNewStockCentre() throws Exception {
        Host host = home().tap("新股申购");
        assertEquals("NewStockCenterTabActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void openAccountEntryOpensAccountOpening() throws Exception {
        Host host = home().tap("三分钟开户");
        assertEquals("HomeOpenAccountActivity", host.top().getClass().getSimpleName());
    }

    /** The stand-in's 均线多头排列 strategy: 贵州茅台 (600519.SH), last 1701.50 in the quotes. */
    @Test
    public void selectionRowShowsItsStockAndOpensItsDetail() throws Exception {
        Host host = home();
        assertTrue(host.texts().toString(), host.texts().contains("600519"));
        host.tap("贵州茅台");
        assertEquals("StockChartScreen", host.top().getClass().getSimpleName());
        UiScreens.waitForText(host, "1701.50");
    }

    @Test
    public void guessYouLikeOpensAPageOfTheStandIn() throws Exception {
        Host host = home().tap("现金宝货币");
        String url = shadowOf(host.webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18431/html/licai/product.html?code=970001"));
    }

    /** The home gets its app icons, and 添加应用 (1-1-1-2) lists the home's apps past its four fixed ones. */
    @Test
    public void addAppListsTheHomesApps() throws Exception {
        Host host = home();
        UiScreens.waitForText(host, "新股中签");
        host.open("1-1-1-2");
        assertTrue(host.texts().toString(), host.texts().contains("行情") && host.texts().contains("资产") && !host.texts().contains("开户"));
    }

    // ---- fix69-e: hot news sections, dark skin of the home widgets ----

    /** A hot news answer with two index entries shows one section (spacer, line, panel) holding both headlines. */
    @Test
    public void hotNewsOfTwoIndexEntriesShowsOneSection() {
        com.wellebex.winner.pazq.data.bean.response.HotNewsResponseBean bean = new com.wellebex.winner.pazq.data.bean.response.HotNewsResponseBean();
        bean.result = new com.wellebex.winner.pazq.data.bean.response.HotNewsResponseBean.ResultBean();
        bean.result.index = new java.util.ArrayList<>();
        for (String title : new String[]{"要闻一", "要闻二"}) {
            com.wellebex.winner.pazq.data.bean.response.HotNewsResponseBean.ResultBean.IndexBean index = new com.wellebex.winner.pazq.data.bean.response.HotNewsResponseBean.ResultBean.IndexBean();
            com.wellebex.winner.pazq.data.bean.response.HotNewsResponseBean.ResultBean.IndexBean.ResultsBean news = new com.wellebex.winner.pazq.data.bean.response.HotNewsResponseBean.ResultBean.IndexBean.ResultsBean();
            news.title = title;
            news.url = "http://127.0.0.1:18431/news";
            index.results = java.util.Collections.singletonList(news);
            bean.result.index.add(index);
        }
        com.wellebex.winner.pazq.ui.home.widget.HotNewsWidget widget = new com.wellebex.winner.pazq.ui.home.widget.HotNewsWidget(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get());
        widget.onDataRefresh(3044, bean);
        assertEquals(3, widget.getChildCount());
    }

    /** The skin switched to dark on 自选: back on the home, its widgets take the dark colours. */
    @Test
    public void darkSkinSwitchedOnMyStocksColoursTheHomeWidgets() throws Exception {
        try {
            Host host = home().tap("自选").tap("id/mystock_right_title_switch_theme").tap("首页");
            int dark = RuntimeEnvironment.getApplication().getResources().getColor(com.wellebex.winner.pazq.R.color.c_1e212a);
            for (Class<?> type : new Class<?>[]{com.wellebex.winner.pazq.ui.home.widget.InvestorsZoneWidget.class, com.wellebex.winner.pazq.ui.home.widget.StockInfoWidget.class}) {
                android.view.View widget = find(host.root(), type);
                assertEquals(type.getSimpleName(), dark, ((android.graphics.drawable.ColorDrawable) widget.getBackground()).getColor());
            }
        } finally {
            com.android.dazhihui.AppConfig.getInstance().setLookFace(com.android.dazhihui.ui.screen.LookFace.WHITE);
        }
    }

    private static android.view.View find(android.view.View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
    // ---- end fix69-e ----
}
