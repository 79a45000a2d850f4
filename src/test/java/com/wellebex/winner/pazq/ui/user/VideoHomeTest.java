package com.wellebex.winner.pazq.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live home ("2-2-1-8"): the first page of live rooms comes from the HTTP stand-in, and a
 * pull-up at the bottom appends the next page until the stand-in has no more.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoHomeTest {

    @Test
    public void roomsLoadAndPullUpLoadsTheNextPage() throws Exception {
        Host host = new Host().launch();
        host.open("2-2-1-8");
        host.tap("我知道了");
        UiScreens.waitForText(host, "早盘策略");
        assertEquals("VideoHomeActivity", host.top().getClass().getSimpleName());
        assertFalse(host.texts().contains("港股通观察"));

        View scroll = host.find("id/live_root_wrap");
        scroll.scrollTo(0, 100000);
        View layout = host.find("id/live_refresh_view");
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 600, 0));
        UiScreens.waitForText(host, "港股通观察");
        assertTrue(host.texts().contains("早盘策略"));
        assertTrue(host.texts().contains("没有更多了"));
    }

    /** A live room tapped while logged out opens the login; back from it shows the rooms with no loading left over. */
    @Test
    public void roomTappedWhileLoggedOutLeavesNoLoadingBehindTheLogin() throws Exception {
        Host host = new Host().launch();
        host.open("2-2-1-8");
        host.tap("我知道了");
        UiScreens.waitForText(host, "早盘策略");
        host.tap("早盘策略");
        assertFalse(host.texts().contains("加载中..."));
        host.back();
        assertEquals("VideoHomeActivity", host.top().getClass().getSimpleName());
        assertFalse(host.texts().contains("加载中..."));
    }
}
