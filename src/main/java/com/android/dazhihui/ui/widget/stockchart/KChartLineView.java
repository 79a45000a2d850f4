/*
 * Draws candles and moving-average lines for the window from start to start+count of the rows
 * given to setData. setData clamps that window to the data and computes the vertical range from
 * the window's highs, lows and averages, which yOf uses to map values to pixels. onDraw draws the
 * grid, the candles, one polyline per average column, and the max and min price labels. The bar
 * width drives getVisibleCount, which callers read to choose how many bars to pass.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.util.PriceFormat;

/**
 * K线主图：可见范围内的蜡烛和均线。最高、最低值取可见K线的最高价、最低价和均线，
 * 纵坐标按它们缩放；K线宽度固定，可见的根数由宽度决定。
 */
public class KChartLineView extends View {

    public static final int RISE_COLOR = 0xffe2233e;
    public static final int FALL_COLOR = 0xff1dbf60;
    public static final int[] MA_COLORS = {0xffe5a50f, 0xff3778d8, 0xffcb42c6, 0xff60c1a1, 0xff9a6d3b, 0xff888888};

    private int[][] data;
    private long[][] avgPrice;
    private int start;
    private int count;
    private int decimals;
    private long maxValue;
    private long minValue;
    private int kLineWidth;
    private int topPadding;
    private int bottomPadding;
    private int gridColor = 0xffededed;
    private int textColor = 0xff999999;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KChartLineView(Context context) {
        this(context, null);
    }

    public KChartLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The default bar width is 6 dp, never below 3 px.
        kLineWidth = Math.max(3, (int) (6 * density));
        topPadding = (int) (20 * density);
        bottomPadding = (int) (5 * density);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** 一根K线（含间隔）的宽度 */
    public int getKLineWidth() {
        return kLineWidth;
    }

    /** 设置一根K线（含间隔）的宽度，不小于3像素 */
    public void setKLineWidth(int width) {
        kLineWidth = Math.max(3, width);
        invalidate();
    }

    /** 可以显示的K线根数 */
    public int getVisibleCount() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Counts the whole bars that fit in the padded width: 0 before layout and at least 1
        // after; e.g. 720 px at width 18 gives 40.
        return w <= 0 ? 0 : Math.max(1, w / kLineWidth);
    }

    /**
     * 设置数据和可见范围，并算出范围内的最高、最低值
     *
     * @param kData    K线，每行 [日期, 开, 高, 低, 收, ...]
     * @param avgPrice 每根K线的各条均线，不画的为0
     * @param start    第一根可见K线的下标
     * @param count    可见的根数
     */
    public void setData(int[][] kData, long[][] avgPrice, int start, int count, int decimals) {
        this.data = kData;
        this.avgPrice = avgPrice;
        this.decimals = decimals;
        int size = kData == null ? 0 : kData.length;
        // The start is clamped into [0, size] and the count to the rows left after it, so null
        // data gives an empty window.
        this.start = Math.max(0, Math.min(start, size));
        this.count = Math.max(0, Math.min(count, size - this.start));
        computeExtremes();
        invalidate();
    }

    private void computeExtremes() {
        long max = Long.MIN_VALUE;
        long min = Long.MAX_VALUE;
        // Takes the maximum from the high column and the minimum from the low column of each
        // visible row.
        for (int i = start; i < start + count; i++) {
            max = Math.max(max, data[i][KLineIndicators.COL_HIGH]);
            min = Math.min(min, data[i][KLineIndicators.COL_LOW]);
        }
        if (avgPrice != null) {
            // A result of 0 for both values is treated as no averages and ignored.
            long[] e = KLineIndicators.extremes(avgPrice, start, start + count, true);
            if (e[0] != 0 || e[1] != 0) {
                max = Math.max(max, e[0]);
                min = Math.min(min, e[1]);
            }
        }
        // An empty window leaves max at Long.MIN_VALUE; it is reset to 0 and 0, which the step
        // below widens to -1 and 1.
        if (max == Long.MIN_VALUE) {
            max = 0;
            min = 0;
        }
        // E.g. a window where every value is 1000 ends with a range of 999 to 1001.
        if (max == min) {
            // 一字线：上下各留出一个单位，避免除以0
            max += 1;
            min -= 1;
        }
        maxValue = max;
        minValue = min;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public long getMinValue() {
        return minValue;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }

    public void setColors(int gridColor, int textColor) {
        this.gridColor = gridColor;
        this.textColor = textColor;
        invalidate();
    }

    private float yOf(long value) {
        int h = getHeight() - topPadding - bottomPadding;
        // Maps minValue to the bottom row of the band and maxValue to its top, linearly; e.g.
        // height 225 with paddings 20 and 5 gives h=200, so minValue lands at y=219 and maxValue
        // at y=20.
        return topPadding + (h - 1) - (float) (h - 1) * (value - minValue) / (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int w = getWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(gridColor);
        for (int i = 0; i <= 4; i++) {
            // Five evenly spaced grid lines run from the top to the bottom of the band.
            float y = topPadding + (getHeight() - topPadding - bottomPadding - 1) * i / 4f;
            canvas.drawLine(left, y, w, y, paint);
        }
        // The grid is drawn even when there is nothing to plot.
        if (data == null || count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            int[] bar = data[start + i];
            float x = left + i * kLineWidth;
            float cx = x + kLineWidth / 2f;
            // An equal open and close counts as a rise; rising bodies are drawn hollow and falling
            // bodies filled.
            boolean rise = bar[KLineIndicators.COL_CLOSE] >= bar[KLineIndicators.COL_OPEN];
            paint.setColor(rise ? RISE_COLOR : FALL_COLOR);
            canvas.drawLine(cx, yOf(bar[KLineIndicators.COL_HIGH]), cx, yOf(bar[KLineIndicators.COL_LOW]), paint);
            float top = yOf(Math.max(bar[KLineIndicators.COL_OPEN], bar[KLineIndicators.COL_CLOSE]));
            float bottom = yOf(Math.min(bar[KLineIndicators.COL_OPEN], bar[KLineIndicators.COL_CLOSE]));
            paint.setStyle(rise ? Paint.Style.STROKE : Paint.Style.FILL);
            // The body is inset 1 px on each side to leave a gap between bars, and is at least 1
            // px tall so flat bars still show.
            canvas.drawRect(x + 1, top, x + kLineWidth - 1, Math.max(bottom, top + 1), paint);
            paint.setStyle(Paint.Style.STROKE);
        }
        if (avgPrice != null && avgPrice.length > 0) {
            int lines = avgPrice[0].length;
            for (int l = 0; l < lines; l++) {
                // Colours repeat after six average lines.
                paint.setColor(MA_COLORS[l % MA_COLORS.length]);
                float px = -1;
                float py = 0;
                for (int i = 0; i < count; i++) {
                    long v = avgPrice[start + i][l];
                    // A zero value means no average for that bar; resetting px breaks the line
                    // rather than joining across the gap.
                    if (v == 0) {
                        px = -1;
                        continue;
                    }
                    float x = left + i * kLineWidth + kLineWidth / 2f;
                    float y = yOf(v);
                    if (px >= 0) {
                        canvas.drawLine(px, py, x, y, paint);
                    }
                    px = x;
                    py = y;
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // The max label sits just above the band and the min label at the bottom edge of the view.
        canvas.drawText(PriceFormat.formatPrice(maxValue, decimals), left + 2, topPadding - paint.descent(), paint);
        canvas.drawText(PriceFormat.formatPrice(minValue, decimals), left + 2, getHeight() - paint.descent(), paint);
        paint.setColor(Color.TRANSPARENT);
    }
}
