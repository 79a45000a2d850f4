/*
 * Tests StockRemindView's target rules and the value it reports. The static checkTarget returns
 * null for an accepted target and a non-null result otherwise. describeTarget turns a target into
 * its percentage change from the latest price. A view built on the Robolectric application reports
 * "0" whenever the typed target fails the check.
 */
package com.wellebex.winner.pazq.ui.stock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The price alert's thresholds: a rise target above the latest price, a drop target below it,
 * ratios above 0; a target that breaks them is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StockRemindViewTest {

    @Test
    public void targetsMustLieOnTheirSideOfTheLatestPrice() {
        // The arguments are the target kind, the target and the latest price. 10.01 over 10
        // passes, but a target equal to the price is refused on both sides, so the bound is
        // strict.
        assertNull(StockRemindView.checkTarget("gainsPrice", 10.01, 10));
        assertNotNull(StockRemindView.checkTarget("gainsPrice", 10, 10));
        assertNull(StockRemindView.checkTarget("dropPrice", 9.99, 10));
        assertNotNull(StockRemindView.checkTarget("dropPrice", 10, 10));
        // without a quote no price target is valid
        assertNotNull(StockRemindView.checkTarget("gainsPrice", 11, 0));
        assertNotNull(StockRemindView.checkTarget("dropPrice", 9, 0));
        // ratios only need to be above 0
        assertNull(StockRemindView.checkTarget(null, 5, 0));
        assertNotNull(StockRemindView.checkTarget(null, 0, 10));
        // The percentage is the distance from the price over the price, with two decimals. (11 −
        // 10) / 10 gives 10.00 after 涨, and (10 − 9.5) / 10 gives 5.00 after 跌, so the kind picks
        // the word.
        assertEquals("较当前价涨10.00%", StockRemindView.describeTarget("gainsPrice", 11, 10));
        assertEquals("较当前价跌5.00%", StockRemindView.describeTarget("dropPrice", 9.5, 10));
    }

    @Test
    public void onlyAValidTypedTargetIsSent() {
        StockRemindView view = new StockRemindView(RuntimeEnvironment.getApplication());
        // Each setText below is checked against 10 as a rise target.
        view.setCurrentPrice("gainsPrice", 10);
        EditText edit = editText(view);

        // 9 lies below 10, so the view reports "0", and the paired form reports 0.0 with false.
        edit.setText("9");
        assertEquals("0", view.getStockRemindValue());
        assertEquals("0.0,false", view.getStockRemindValueAndStatus());

        // 12.5 lies above 10, so the text comes back as typed, with true.
        edit.setText("12.5");
        assertEquals("12.5", view.getStockRemindValue());
        assertEquals("12.5,true", view.getStockRemindValueAndStatus());

        // Once disabled, the still valid 12.5 in the field is reported as "0".
        view.disableRemind();
        assertEquals("0", view.getStockRemindValue());
    }

    /**
     * Depth-first search that returns the first EditText found, or null if there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
