/*
 * Launches the app onto its home tab with the "launched" flag already set in the "pa_launch"
 * preferences. It waits for the selection strategy's text as the sign that the widgets have
 * loaded, then checks their texts and where their entries lead. Other tests drive widgets
 * directly: the people widgets are subclassed so their first two replies fail or come back empty,
 * and a hot news widget is fed a hand-built bean. The skin tests change the AppConfig singleton's
 * LookFace and set it back to WHITE in finally, so a failed assertion still leaves later tests on
 * the white skin.
 */
package com.wellebex.winner.pazq.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.data.bean.response.HotNewsResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PeopleResponseBean;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.home.widget.GuessYouLikeWidget;
import com.wellebex.winner.pazq.ui.home.widget.HotNewsWidget;
import com.wellebex.winner.pazq.ui.home.widget.InvestorsZoneWidget;
import com.wellebex.winner.pazq.ui.home.widget.StockInfoWidget;
import com.wellebex.winner.pazq.ui.home.widget.StockPeopleWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The home tab ("1-1:0"): its widgets show what the HTTP stand-in's home config and lists hold.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    @Test
    public void homeShowsTheWidgetsOfTheConfig() throws Exception {
        // The flag is written before launch so the start reads it; commit writes it at once rather
        // than in the background.
        RuntimeEnvironment.getApplication().getSharedPreferences("pa_launch", Context.MODE_PRIVATE)
                .edit().putBoolean("launched", true).commit();
        Host host = new Host().launch();
        UiScreens.waitForText(host, "均线多头排列");
        assertTrue(host.texts().contains("央行开展逆回购操作 市场流动性保持合理充裕"));
        assertTrue(host.texts().contains("猜你喜欢"));
        assertTrue(host.texts().contains("现金宝"));
        assertTrue(host.texts().contains("投资者专区"));
    }

    /**
     * Same start as homeShowsTheWidgetsOfTheConfig, returning the Host for the tests below to
     * chain on.
     */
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
        // Compared by simple class name, so the activity's class needn't be imported.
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
        // The failure message dumps every visible text.
        assertTrue(host.texts().toString(), host.texts().contains("600519"));
        host.tap("贵州茅台");
        assertEquals("StockChartScreen", host.top().getClass().getSimpleName());
        UiScreens.waitForText(host, "1701.50");
    }

    @Test
    public void guessYouLikeOpensAPageOfTheStandIn() throws Exception {
        Host host = home().tap("现金宝货币");
        String url = shadowOf(host.webView()).getLastLoadedUrl();
        // startsWith lets the page address carry more query parameters after the code.
        assertTrue(url, url.startsWith("http://127.0.0.1:18431/html/licai/product.html?code=970001"));
    }

    /** The home gets its app icons, and 添加应用 (1-1-1-2) lists the home's apps past its four fixed ones. */
    @Test
    public void addAppListsTheHomesApps() throws Exception {
        Host host = home();
        // Waits for an app icon's text so the home's apps are known before 添加应用 is opened.
        UiScreens.waitForText(host, "新股中签");
        host.open("1-1-1-2");
        // 开户 must be absent while 行情 and 资产 are present: the list holds only the home's apps past
        // its fixed ones.
        assertTrue(host.texts().toString(), host.texts().contains("行情") && host.texts().contains("资产") && !host.texts().contains("开户"));
    }

    /**
     * A reply with status 1 but an empty list, so the request succeeds and has no one to show.
     */
    private static final String NO_PEOPLE = "{\"status\":1,\"data\":{\"list\":[]}}";

    /** Refreshes three times, a second and a half apart, and returns the first person's name shown. */
    private static String firstPersonAfterThreeRefreshes(Host host, LinearLayout widget, Runnable refresh) {
        // Each refresh is followed by 1.5 s of Host time so its reply is handled before the next
        // one; returns null if the widget holds no name view.
        for (int i = 0; i < 3; i++) {
            refresh.run();
            host.pass(1500);
        }
        TextView name = widget.findViewById(R.id.people_name);
        return name == null ? null : name.getText().toString();
    }

    /** The first reply fails, the second lists no one: the third refresh still asks and shows the stand-in's people. */
    @Test
    public void peopleWidgetAsksAgainAfterAFailedOrEmptyReply() throws Exception {
        Host host = home();
        // A one-element array because the anonymous subclass may only capture effectively final
        // locals but must count the replies.
        final int[] replies = {0};
        final StockPeopleWidget widget = new StockPeopleWidget(host.top()) {
            @Override
            public void onDataRefresh(int id, Object data) {
                // Reply 1 goes to onReceiveError, reply 2 is replaced by the empty list, and reply
                // 3 passes the real data through, so a name shows only if the widget kept asking.
                if (++replies[0] == 1) {
                    onReceiveError(id, null);
                } else {
                    super.onDataRefresh(id, replies[0] == 2 ? JSON.parseObject(NO_PEOPLE,
                            PeopleResponseBean.class) : data);
                }
            }
        };
        assertEquals("稳健投资团队", firstPersonAfterThreeRefreshes(host, widget, widget::refresh));
    }

    /** The older home's copy: a failed (null) reply, then an empty one, then the stand-in's people. */
    @Test
    public void olderPeopleWidgetAsksAgainAfterAFailedOrEmptyReply() throws Exception {
        Host host = home();
        final int[] replies = {0};
        final com.wellebex.winner.pazq.pingan.widget.StockPeopleWidget widget = new com.wellebex.winner.pazq.pingan.widget.StockPeopleWidget(host.top()) {
            @Override
            public void onDataRefresh(int id, Object data) {
                ++replies[0];
                // The older widget gets a null reply first instead of an error call, then the
                // empty list, then the real data.
                super.onDataRefresh(id, replies[0] == 1 ? null : replies[0] == 2 ? JSON.parseObject(NO_PEOPLE,
                        com.wellebex.winner.pazq.pingan.beans.response.PeopleResponseBean.class) : data);
            }
        };
        assertEquals("稳健投资团队", firstPersonAfterThreeRefreshes(host, widget, widget::refresh));
    }

    /** A hot news answer with two index entries shows one section (spacer, line, panel) holding both headlines. */
    @Test
    public void hotNewsOfTwoIndexEntriesShowsOneSection() {
        // Two index entries with one news item each, built by hand so no request is made.
        HotNewsResponseBean bean = new HotNewsResponseBean();
        bean.result = new HotNewsResponseBean.ResultBean();
        bean.result.index = new ArrayList<>();
        for (String title : new String[]{"要闻一", "要闻二"}) {
            HotNewsResponseBean.ResultBean.IndexBean index = new HotNewsResponseBean.ResultBean.IndexBean();
            HotNewsResponseBean.ResultBean.IndexBean.ResultsBean news = new HotNewsResponseBean.ResultBean.IndexBean.ResultsBean();
            news.title = title;
            news.url = "http://127.0.0.1:18431/news";
            index.results = Collections.singletonList(news);
            bean.result.index.add(index);
        }
        HotNewsWidget widget = new HotNewsWidget(Robolectric.buildActivity(Activity.class).setup().get());
        // onDataRefresh is called directly, as a reply would be.
        widget.onDataRefresh(3044, bean);
        // Three children, one section's spacer, line and panel: both entries share one section.
        assertEquals(3, widget.getChildCount());
    }

    /** The skin switched to dark on 自选: back on the home, its widgets take the dark colours. */
    @Test
    public void darkSkinSwitchedOnMyStocksColoursTheHomeWidgets() throws Exception {
        try {
            // Goes to 自选, toggles the theme there and returns to 首页, all in one chain.
            Host host = home().tap("自选").tap("id/mystock_right_title_switch_theme").tap("首页");
            int dark = RuntimeEnvironment.getApplication().getResources().getColor(R.color.c_1e212a);
            for (Class<?> type : new Class<?>[]{InvestorsZoneWidget.class, StockInfoWidget.class}) {
                View widget = (View) UiScreens.find(host.root(), type);
                // The background must be a ColorDrawable; the type's name labels which widget
                // failed.
                assertEquals(type.getSimpleName(), dark, ((ColorDrawable) widget.getBackground()).getColor());
            }
        } finally {
            AppConfig.getInstance().setLookFace(LookFace.WHITE);
        }
    }

    /** Started under the dark skin, the guess-you-like widget binds its rows in the dark colours. */
    @Test
    public void guessYouLikeBindsDarkUnderTheDarkSkin() throws Exception {
        // BLACK is set before home() so the widget is created and binds under the dark skin.
        AppConfig.getInstance().setLookFace(LookFace.BLACK);
        try {
            View widget = UiScreens.find(home().root(), GuessYouLikeWidget.class);
            int dark = RuntimeEnvironment.getApplication().getResources().getColor(R.color.c_1e212a);
            assertEquals(dark, ((ColorDrawable) widget.getBackground()).getColor());
        } finally {
            AppConfig.getInstance().setLookFace(LookFace.WHITE);
        }
    }
}
