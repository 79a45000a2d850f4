package com.wellebex.winner.pazq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start from the launcher: splash, the run guide on first launch ("0-1"), then the main screen
 * ("1-1") with the home tab shown.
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

    private static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
