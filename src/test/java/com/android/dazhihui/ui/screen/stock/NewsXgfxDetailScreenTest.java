/*
 * Opens NewsXgfxDetailScreen with a request JSON for stock 688003 and waits until its rows, filled
 * from the HTTP server in HttpStandIn, show the expected stock name. Each round lays out the
 * window and collects every label/value pair on screen into one string. That string is then
 * checked for four fields.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.http.HttpStandIn;

/**
 * 新股发行详情：请求的JSON（新股代码）通过ApiRequest发给设置文件里的数据接口（HTTP stand-in），
 * 回来的发行资料一项一行，以中文名称显示。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PASApplication.class)
public class NewsXgfxDetailScreenTest {

    @Test
    public void issueDetailsOfTheStockAreListed() throws Exception {
        HttpStandIn.ensureStarted();
        Intent intent = new Intent().putExtra(NewsXgfxDetailScreen.DETAIL_JSON, "{\"gpdm\":\"688003\"}");
        NewsXgfxDetailScreen screen = Robolectric.buildActivity(NewsXgfxDetailScreen.class, intent).setup().get();
        StringBuilder texts = new StringBuilder();
        // Polls for up to 15 seconds by wall clock; each round clears the buffer before
        // collecting, so pairs from earlier rounds are not counted twice.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && texts.indexOf("芯源微电") < 0) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The window is measured and laid out at 1080 by 1920 so that list rows exist as views
            // before they are collected.
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            texts.setLength(0);
            collect(root, texts);
        }
        String shown = texts.toString();
        assertTrue(shown, shown.contains("股票名称=芯源微电"));
        assertTrue(shown, shown.contains("申购代码=787003"));
        assertTrue(shown, shown.contains("发行价=45.00"));
        assertTrue(shown, shown.contains("首日涨跌=56.20%"));
    }

    /** The rows' texts as "key=value|", in screen order. */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // A group with exactly two children, both TextViews, counts as one row and is not
            // searched further; views outside such groups add nothing to the output.
            if (g.getChildCount() == 2 && g.getChildAt(0) instanceof TextView && g.getChildAt(1) instanceof TextView) {
                out.append(((TextView) g.getChildAt(0)).getText()).append('=').append(((TextView) g.getChildAt(1)).getText()).append('|');
                return;
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
