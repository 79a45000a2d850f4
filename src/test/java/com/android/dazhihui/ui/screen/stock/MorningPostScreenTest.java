/*
 * Opens MorningPostScreen and waits until its list shows rows fetched from the HTTP server in
 * HttpStandIn. It then checks the first row's title and date and taps that row. The tap must start
 * MorningPostDetailScreen with a url for the item, and building that screen must show the title.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.http.HttpStandIn;

/**
 * 晨报：专题列表来自设置文件为news.example配置的地址（HTTP stand-in，按新闻算出），最新的在前；
 * 点一个专题打开它的详情。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PASApplication.class)
public class MorningPostScreenTest {

    @Test
    public void topicsAreListedAndATapOpensTheDetail() throws Exception {
        HttpStandIn.ensureStarted();
        MorningPostScreen screen = Robolectric.buildActivity(MorningPostScreen.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.morningpost_list);
        // Waits by wall clock for up to 15 seconds; idleFor advances the main looper by 100 ms
        // each round, so delayed tasks run too.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && list.getChildCount() == 0) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getChildCount counts views already laid out, not adapter items, so the window is
            // measured and laid out at 1080 by 1920 each round to make the ListView build its
            // rows.
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        View first = list.getChildAt(0);
        assertEquals("浦发银行召开股东大会 审议通过分红方案", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        assertEquals("01-03", ((TextView) first.findViewById(R.id.item_time)).getText().toString());

        // The view, position 0 and id 0 together stand for a tap on the first row.
        list.performItemClick(first, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MorningPostDetailScreen.class.getName(), next.getComponent().getClassName());
        // On failure the assertion's message is the url itself.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("infocode=N20240101006"));
        MorningPostDetailScreen detail = Robolectric.buildActivity(MorningPostDetailScreen.class, next).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.morningpost_detail_title)).getText().toString().contains("分红方案"));
    }
}
