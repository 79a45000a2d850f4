package com.wellebex.winner.pazq.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageNavigatorTest {

    /** The older screens give "type-code"; the price alarm page gets the market-prefixed code. */
    @Test
    public void stockWarningGetsMarketCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PageNavigator.openStockWarning(activity, "浦发银行", "4353-600000");
        Intent sh = shadowOf(activity).getNextStartedActivity();
        assertEquals("SH600000", sh.getStringExtra("code"));
        assertEquals("浦发银行", sh.getStringExtra("name"));
        PageNavigator.openStockWarning(activity, "平安银行", "4609-000001");
        assertEquals("SZ000001", shadowOf(activity).getNextStartedActivity().getStringExtra("code"));
        PageNavigator.openStockWarning(activity, "x", "bad");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
