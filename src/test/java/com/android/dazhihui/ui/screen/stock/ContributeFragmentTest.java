/*
 * Opens the chart of the index SH000001 through StockNavigator, attaches a ContributeFragment for
 * that index, waits until a contributor's name shows up and clicks its row. The click must switch
 * the chart screen's current stock to that contributor, read back through
 * getParentFragment().getCurrentStockVo().
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.StockNavigator;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Vector;

import standin.dzh.DzhMarketServer;

/**
 * 指数贡献值（分时图下的贡献值页，在上证指数的个股详情里）：成分股对指数的贡献点数来自行情服务，
 * 点一只成分股，图表换成这只股票。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PASApplication.class)
public class ContributeFragmentTest {

    @After
    public void tearDown() {
        NetworkManager2.shutdown();
    }

    @Test
    public void tappingAContributorSwitchesTheChart() throws Exception {
        DzhMarketServer.ensureStarted();
        Vector<StockVo> list = new Vector<StockVo>();
        list.add(new StockVo("上证指数", "SH000001", 0, false));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens index 0 of the one-element list; the started intent is taken from the shadow of
        // the plain host activity and used to build the chart screen.
        StockNavigator.openStockDetail(from, list, 0, null);
        Intent next = shadowOf(from).getNextStartedActivity();
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, next).setup().get();
        screen.run();

        ContributeFragment fragment = new ContributeFragment();
        Bundle args = new Bundle();
        args.putString("code", "SH000001");
        args.putString("name", "上证指数");
        // The code and name go in through setBundle, and commitNow attaches the fragment at once,
        // so its view exists before the wait loop.
        fragment.setBundle(args);
        screen.getSupportFragmentManager().beginTransaction().add(fragment, "contribute").commitNow();

        // SH stocks of the stand-in's market file, by index points: Moutai moved it most
        TextView first = null;
        // Searches the whole fragment view each round, for up to 100 rounds of 50 ms; if the name
        // never appears, first stays null and the assertion below throws NullPointerException.
        for (int i = 0; i < 100 && first == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            first = findText(fragment.getView(), "贵州茅台");
        }
        // The click that follows goes to the name's parent, the row view, not to the TextView
        // itself.
        assertEquals("贵州茅台", first.getText().toString());
        ((View) first.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SH600519", screen.getParentFragment().getCurrentStockVo().getStockCode());
    }

    /**
     * Depth-first search in child order for the first TextView whose whole text equals the given
     * string; returns null when none matches.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
