package com.wellebex.winner.pazq.ui.home;

import static org.junit.Assert.assertTrue;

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

    /** The home gets its app icons, and 添加应用 (1-1-1-2) lists the home's apps past its four fixed ones. */
    @Test
    public void addAppListsTheHomesApps() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("pa_launch", Context.MODE_PRIVATE)
                .edit().putBoolean("launched", true).commit();
        Host host = new Host().launch();
        UiScreens.waitForText(host, "新股中签");
        host.open("1-1-1-2");
        assertTrue(host.texts().toString(), host.texts().contains("行情") && host.texts().contains("资产") && !host.texts().contains("开户"));
    }
}
