package com.wellebex.winner.pazq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen's bottom tabs: each tab shows its own page; the trade tab asks for the login
 * first when nobody is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void eachTabShowsItsPage() throws Exception {
        Host host = launchPastGuide();
        assertEquals("PAHomeActivity", shownTab(host));

        host.tap("自选");
        assertEquals("StockActivity", shownTab(host));
        host.tap("理财");
        // The web page shows its loading box until the page has loaded; the user closes it.
        assertTrue(host.texts().contains("加载中..."));
        host.back();
        assertEquals("LicaiActivity", shownTab(host));
        host.tap("我的");
        assertEquals("UserCenterActivity", shownTab(host));
        host.tap("首页");
        assertEquals("PAHomeActivity", shownTab(host));
    }

    @Test
    public void tradeTabAsksForLoginWhenLoggedOut() throws Exception {
        Host host = launchPastGuide();
        host.tap("交易");
        assertEquals("com.wellebex.winner.pazq.ui.account.activity.LoginActivity",
                host.started().get(host.started().size() - 1));
    }

    /** Starts the app as on a later launch (the run guide was seen before), ending on the main screen. */
    private static Host launchPastGuide() {
        RuntimeEnvironment.getApplication().getSharedPreferences("pa_launch", Context.MODE_PRIVATE)
                .edit().putBoolean("launched", true).commit();
        Host host = new Host().launch();
        assertEquals("MainContainerActivity", host.top().getClass().getSimpleName());
        return host;
    }

    /** The activity whose page the main screen's body shows, by the title bar of that page. */
    static String shownTab(Host host) {
        ViewGroup body = (ViewGroup) host.find("id/main_container_body");
        assertNotNull(body);
        assertTrue(body.isShown());
        int titleId = host.top().getResources().getIdentifier("pa_base_title_view", "id", host.top().getPackageName());
        // The page's window (its own id namespace) sits in the body, so its views are searched one by one.
        View title = findIn(body, titleId);
        assertNotNull(title);
        Context context = title.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context.getClass().getSimpleName();
    }

    private static View findIn(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findIn(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
