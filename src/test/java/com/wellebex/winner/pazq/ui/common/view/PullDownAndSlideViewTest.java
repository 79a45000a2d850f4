/*
 * Builds a PullDownAndSlideView in a bare Activity and gives its list a one-row adapter with a
 * content layout and a right layout. The test slides that row with synthetic touch events, then
 * checks that refreshComplete puts the content back at translation 0. The main looper is idled
 * after setContentView, so the row is laid out before touches, and again after refreshComplete, so
 * posted work runs before the final check.
 */
package com.wellebex.winner.pazq.ui.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.winner.pazq.ui.common.view.slideandscrolllistview.SlideAndScrollListView;
import com.wellebex.winner.pazq.ui.common.view.slideandscrolllistview.SlideListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-down list with rows that slide open. */
@RunWith(RobolectricTestRunner.class)
public class PullDownAndSlideViewTest {

    /** A row slid open closes when the listener reports its refresh complete. */
    @Test
    public void refreshCompleteClosesTheOpenedRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullDownAndSlideView view = new PullDownAndSlideView(activity, null);
        SlideAndScrollListView list = (SlideAndScrollListView) view.getListView();
        list.setSlideMode(SlideAndScrollListView.SlideMode.RIGHT);
        list.setAdapter(new SlideListAdapter(activity) {
            public int getLeftLayoutId(int p) { return 0; }
            public int getContentLayoutId(int p) { return android.R.layout.simple_list_item_1; }
            public int getRightLayoutId(int p) { return android.R.layout.simple_list_item_1; }
            public int getCount() { return 1; }
            public Object getItem(int p) { return null; }
            public long getItemId(int p) { return p; }
            // createItemView assembles the row from the three layout ids; the test later takes the
            // row's child 1 as the content view.
            public View getView(int p, View v, ViewGroup parent) { return createItemView(p); }
        });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the first row is taken as the content, which depends on the order in which
        // createItemView adds its parts.
        View content = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        // a slide to the left that moves 60 px down too: the view lets a slide start only past 50 px
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 300, 5}, {MotionEvent.ACTION_MOVE, 100, 65}, {MotionEvent.ACTION_UP, 100, 65}}) {
            // Each triple is action, x, y, with one timestamp for both times: down at (300, 5),
            // then move and up at (100, 65), which is 200 px left and 60 px down.
            list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), e[0], e[1], e[2], 0));
        }
        // A negative translation shows the row opened before the refresh is completed.
        assertTrue(content.getTranslationX() < 0);
        view.refreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        // Zero delta: the content must be exactly back at 0.
        assertEquals(0f, content.getTranslationX(), 0f);
    }
}
