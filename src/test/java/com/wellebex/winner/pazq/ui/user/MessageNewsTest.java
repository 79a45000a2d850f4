package com.wellebex.winner.pazq.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.user.fragment.LiCaiFragment;
import com.wellebex.winner.pazq.ui.user.fragment.StockFragment;
import com.wellebex.winner.pazq.ui.user.fragment.WechatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The information centre ("9-1"): the headline list comes from the HTTP stand-in, and a headline
 * opens its article in the app's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNewsTest {

    @Test
    public void headlinesListAndOpenTheArticle() throws Exception {
        Host host = new Host().launch();
        host.open("9-1");
        UiScreens.waitForText(host, "浦发银行召开股东大会 审议通过分红方案");
        assertEquals("MessageActivity", host.top().getClass().getSimpleName());

        ListView list = (ListView) host.find("id/msg_interface_fragment_news_newsView");
        // the pull-down header and the list's title row come before the first headline
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        host.idle(500);
        assertEquals("com.wellebex.winner.pazq.ui.web.WebViewActivity", host.started().get(host.started().size() - 1));
        String url = host.top().getIntent().getStringExtra("url");
        assertTrue(url, url.contains("infocode="));
    }

    /**
     * Each tab shows its own page: my stocks' news button opens 自选 (my stocks' news, its tab marked), 理财 the
     * wealth news, 公众号 the public account's.
     */
    @Test
    public void eachTabShowsItsOwnPage() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:2");
        host.tap("id/stock_activity_layout_title_news_tv");
        ViewPager pager = (ViewPager) host.find("id/message_vPager");
        assertEquals(StockFragment.class, ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getClass());
        assertEquals(Color.rgb(175, 41, 46), ((TextView) host.find("id/message_zixuangu")).getCurrentTextColor());
        host.tap("id/message_licai");
        assertEquals(LiCaiFragment.class, ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getClass());
        host.tap("id/message_pagzh");
        assertEquals(WechatFragment.class, ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getClass());
    }

    /** My stocks' news: a row tapped after a pull-down, before the new page has come, opens its article. */
    @Test
    public void myStockNewsRowOpensWhileThePullDownLoads() throws Exception {
        Host host = new Host().launch();
        OptionalStockManager.getInstance().addStock("SH600000");
        host.open("9-1");
        host.tap("id/message_zixuangu");
        ListView list = (ListView) host.find("id/stockView");
        for (int i = 0; i < 20 && list.getAdapter() == null; i++) {
            host.pass(300);
        }
        assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        StockFragment news = null;
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof StockFragment) {
                news = (StockFragment) f;
            }
        }
        news.onRefresh();
        // the pull-down's request goes out after two seconds; its answer is not in yet
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        host.idle(500);
        assertEquals("com.wellebex.winner.pazq.ui.web.WebViewActivity", host.started().get(host.started().size() - 1));
        String url = host.top().getIntent().getStringExtra("url");
        assertTrue(url, url.contains("infocode="));
    }
}
