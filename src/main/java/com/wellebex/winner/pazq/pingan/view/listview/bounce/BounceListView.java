/*
 * A ListView whose overscroll is capped at 50 dp and allowed only at the ends chosen at
 * construction. The XML constructor enables both ends. Each overscroll request is passed on with a
 * maximum of either the cap or 0.
 */
package com.wellebex.winner.pazq.pingan.view.listview.bounce;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that can be pulled a little past its top and/or bottom and springs back (the pop-up pickers).
 */
public class BounceListView extends ListView {

    private static final int MAX_OVERSCROLL_DP = 50;

    private final boolean bounceTop;
    private final boolean bounceBottom;
    private final int maxOverscroll;

    public BounceListView(Context context, boolean bounceTop, boolean bounceBottom) {
        super(context);
        this.bounceTop = bounceTop;
        this.bounceBottom = bounceBottom;
        // Converts 50 dp to pixels; at density 2 that is 100 px.
        this.maxOverscroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bounceTop = true;
        this.bounceBottom = true;
        this.maxOverscroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A negative deltaY moves past the top, so the top flag applies; zero or positive uses the
        // bottom flag.
        boolean allowed = deltaY < 0 ? bounceTop : bounceBottom;
        // Passing 0 as the vertical limit stops any overscroll at that end.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, allowed ? maxOverscroll : 0, isTouchEvent);
    }
}
