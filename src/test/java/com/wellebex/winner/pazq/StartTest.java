package com.wellebex.winner.pazq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong.HKStockBuyActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong.HKStockSellActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STWithdrawActivityTest;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start from the launcher: splash, the run guide on first launch ("0-1"), then the main screen
 * ("1-1") with the home tab shown; the host acts on the page a tab host shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchGoesThroughGuideToMainWithHomeTab() throws Exception {
        Host host = new Host().launch();
        assertEquals("SplashActivity", simpleName(host.started().get(0)));
        assertEquals("GuideActivity", host.top().getClass().getSimpleName());

        // The last guide page leads on to the main screen when tapped.
        ViewPager pager = (ViewPager) host.find("id/guide_viewpager");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.idle(200);
        View lastPage = pager.findViewWithTag("lastPage");
        assertNotNull(lastPage);
        lastPage.performClick();
        host.pass(1000);

        assertEquals("MainContainerActivity", host.top().getClass().getSimpleName());
        assertEquals("PAHomeActivity", MainTabsTest.shownTab(host));
        assertTrue(host.find("首页").isShown());
    }

    @Test
    public void typesIntoThePageATabHostShows() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.pass(1000);
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        host.open("1-21-39");
        host.tap("卖出");
        host.type("id/code_et", "00005");
        // the HK connect tab host keeps its buy page beside the sell page in its pager
        assertEquals("00005", codeOf(host.root(), HKStockSellActivity.class));
        assertEquals("", codeOf(host.root(), HKStockBuyActivity.class));
    }

    /** open .CLASS with isview=false and its caller's extras starts a screen as a page of its own, with its title bar. */
    @Test
    public void opensAClassAsAPageOfItsOwnWithTheExtrasGiven() throws Exception {
        Host host = new Host().launch();
        host.open(".application.hsactivity.brokers.fzzq.QuanYouHuiActivity isview=false activity_id=1-17");
        // the double title's tab labels
        assertNotNull(host.find("泉友会理财"));
        assertNotNull(host.find("泉友会资讯"));
        host.open(".application.hsactivity.hybird.HybridBrowserActivity isview=false activity_id=1-18");
        assertEquals("file:///android_asset/www/info/index.html",
                org.robolectric.Shadows.shadowOf(host.webView()).getLastLoadedUrl());
    }

    /**
     * A newer trade login returns to the main screen's trade tab ("1-1:1", CLEAR_TOP | SINGLE_TOP): the
     * main screen there takes it, so it stays the first screen, and an older login after it, which closes
     * every screen above the first, ends on the older trade home with the process alive.
     */
    @Test
    public void anOlderLoginAfterANewerOneKeepsTheMainScreen() throws Exception {
        Host host = new Host().launch();
        ViewPager pager = (ViewPager) host.find("id/guide_viewpager");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.idle(200);
        pager.findViewWithTag("lastPage").performClick();
        host.pass(1000);
        host.open("3-10");
        host.tap("id/trade_login_btn").type("id/login_account", "880002").type("id/login_password", "654321").tap("id/login_submit");
        TradeScreens.waitForText(host, "88**02");
        assertEquals("MainContainerActivity", host.top().getClass().getSimpleName());
        host.open("1-21-1");
        host.type("id/accountedit", "880001").type("id/password", "123456").tap("id/login_btn");
        TradeScreens.waitForText(host, "如非本人操作");
        host.tap("确定");
        TradeScreens.waitForText(host, "372,201.20");
        assertEquals("TradeHomeActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().contains("****0001"));
    }

    /**
     * The older pages of a first older login close under the newer login's main screen; a second older
     * login, which closes every screen above the first, goes on to its trade home, and back reaches the
     * main screen with the process alive.
     */
    @Test
    public void anOlderLoginAfterOlderPagesClosedKeepsTheMainScreen() throws Exception {
        Host host = new Host().launch();
        ViewPager pager = (ViewPager) host.find("id/guide_viewpager");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.idle(200);
        pager.findViewWithTag("lastPage").performClick();
        host.pass(1000);
        for (int i = 0; i < 2; i++) {
            host.open("1-21-1");
            host.type("id/accountedit", "880003").type("id/password", "111111").tap("id/login_btn");
            TradeScreens.waitForText(host, "如非本人操作");
            host.tap("确定");
            TradeScreens.waitForText(host, "1,000.00");
            assertTrue(host.texts().contains("****0003"));
            if (i == 0) {
                host.open("3-10");
                host.tap("id/trade_login_btn").type("id/login_account", "880001").type("id/login_password", "123456").tap("id/login_submit");
                TradeScreens.waitForText(host, "88**01");
            }
        }
        assertEquals("TradeHomeActivity", host.top().getClass().getSimpleName());
        host.back();
        assertEquals("MainContainerActivity", host.top().getClass().getSimpleName());
    }

    /** The code field's text on the tab host's page of that class (each page is an activity of its own). */
    private static String codeOf(View v, Class<?> page) {
        if (v.getId() == R.id.code_et && v.getContext().getClass() == page) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String code = codeOf(((ViewGroup) v).getChildAt(i), page);
            if (code != null) {
                return code;
            }
        }
        return null;
    }

    private static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
