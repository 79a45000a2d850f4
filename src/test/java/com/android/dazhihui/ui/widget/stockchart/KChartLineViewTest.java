package com.android.dazhihui.ui.widget.stockchart;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.android.dazhihui.DzhApplication;

/** The K-line main chart takes its extremes from the visible bars and their moving averages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzhApplication.class)
public class KChartLineViewTest {

    private static final int[][] BARS = {
            {20240102, 1000, 1050, 990, 1040, 100, 1},
            {20240103, 1040, 1100, 1030, 1090, 120, 1},
            {20240104, 1090, 1200, 1080, 1150, 150, 1},
            {20240105, 1150, 1160, 1010, 1020, 180, 1},
    };

    @Test
    public void extremesFollowTheVisibleWindowAndAverages() {
        KChartLineView view = new KChartLineView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        long[][] ma = KLineIndicators.priceMa(BARS, new int[]{2});

        view.setData(BARS, ma, 0, 4, 2);
        assertEquals(1200, view.getMaxValue());
        assertEquals(990, view.getMinValue());

        // only the first two bars visible: the third bar's high is out of the window
        view.setData(BARS, ma, 0, 2, 2);
        assertEquals(1100, view.getMaxValue());
        assertEquals(990, view.getMinValue());

        // the last bar alone: its MA2 (1085) lies inside its own range 1010..1160
        view.setData(BARS, ma, 3, 1, 2);
        assertEquals(1160, view.getMaxValue());
        assertEquals(1010, view.getMinValue());
    }
}
