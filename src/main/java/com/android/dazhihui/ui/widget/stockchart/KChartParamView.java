/*
 * Draws one sub-chart for a visible slice of rows. setData stores the rows, clamps the count to
 * the rows that actually exist, scans the slice for a plotting range and requests a redraw. onDraw
 * then maps every value to a y position through yOf and draws each column either as bars or as a
 * connected line. While values is null, only the frame is drawn. The computed range is exposed
 * through getMaxValue and getMinValue so that callers can label the axis.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * K线副图：成交量柱或一个技术指标的曲线。值的范围取可见K线内的最高、最低值（包含0轴）；
 * 成交量画柱，MACD的第三列画红绿柱，其余画线。
 */
public class KChartParamView extends View {

    private long[][] values;
    private int[][] kData;
    private int start;
    private int count;
    private int barColumn = -1;
    private boolean volumeBars;
    private long maxValue;
    private long minValue;
    private int kLineWidth = 1;
    private int gridColor = 0xffededed;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KChartParamView(Context context) {
        this(context, null);
    }

    public KChartParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param values     每根K线的各列值
     * @param kData      K线（成交量柱按涨跌上色）
     * @param barColumn  画成柱的列，-1为没有
     * @param volumeBars 第0列是成交量柱
     */
    public void setData(long[][] values, int[][] kData, int start, int count, int kLineWidth, int barColumn, boolean volumeBars) {
        this.values = values;
        this.kData = kData;
        this.start = start;
        // Clamps the count to the rows that remain after start; for example, 50 rows with start 40
        // and count 20 give min(20, 10) = 10. A negative result becomes 0, and null values give 0,
        // so the loops below do nothing.
        this.count = values == null ? 0 : Math.max(0, Math.min(count, values.length - start));
        this.kLineWidth = Math.max(1, kLineWidth);
        this.barColumn = barColumn;
        this.volumeBars = volumeBars;
        long max = Long.MIN_VALUE;
        long min = Long.MAX_VALUE;
        for (int i = start; i < start + this.count; i++) {
            for (int c = 0; c < values[i].length; c++) {
                long v = values[i][c];
                // In volume mode, zeros in columns after the first are left out of the range,
                // matching onDraw, which breaks the line at those zeros instead of plotting them.
                if (volumeBars && c > 0 && v == 0) {
                    continue;
                }
                max = Math.max(max, v);
                min = Math.min(min, v);
            }
        }
        // Nothing was scanned (an empty slice, or every value was skipped), so a default range of
        // 0 to 1 is used.
        if (max == Long.MIN_VALUE) {
            max = 1;
            min = 0;
        }
        // Bars grow from the zero line, so zero must lie inside the range; for example, values
        // from 300 to 900 widen to a range of 0 to 900.
        if (volumeBars || barColumn >= 0) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        // Keeps max above min so that the division in yOf never uses zero; for example, values
        // that are all 5 give a range of 5 to 6.
        if (max == min) {
            max = min + 1;
        }
        maxValue = max;
        minValue = min;
        invalidate();
    }

    public long getMaxValue() {
        return maxValue;
    }

    public long getMinValue() {
        return minValue;
    }

    public void setGridColor(int color) {
        gridColor = color;
        invalidate();
    }

    /**
     * Maps maxValue to y = 1 and minValue to y = h, keeping the curve inside the 1 px frame. For
     * example, with a height of 102 (so h = 100), a range of 0 to 1000 and v = 500, y = 1 + 99 -
     * 99 * 0.5 = 50.5.
     */
    private float yOf(long v) {
        int h = getHeight() - 2;
        return 1 + (h - 1) - (float) (h - 1) * (v - minValue) / (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        canvas.drawRect(left, 0, getWidth() - 1, getHeight() - 1, paint);
        if (values == null || count == 0) {
            return;
        }
        // The number of columns comes from the first visible row, so every row in the slice is
        // expected to be at least that long.
        int columns = values[start].length;
        for (int c = 0; c < columns; c++) {
            // Column 0 becomes bars in volume mode; otherwise only barColumn does.
            boolean bars = (volumeBars && c == 0) || c == barColumn;
            float px = -1;
            float py = 0;
            for (int i = 0; i < count; i++) {
                long v = values[start + i][c];
                // Each row gets a slot kLineWidth wide, and the point sits at the slot's centre;
                // for example, width 8 and i = 3 give left + 24 + 4.
                float x = left + i * kLineWidth + kLineWidth / 2f;
                if (bars) {
                    // Volume bars take their colour from the candle (close at or above open counts
                    // as a rise); any other bar column takes it from the sign of its value.
                    boolean rise = volumeBars && kData != null
                            ? kData[start + i][KLineIndicators.COL_CLOSE] >= kData[start + i][KLineIndicators.COL_OPEN]
                            : v >= 0;
                    paint.setColor(rise ? KChartLineView.RISE_COLOR : KChartLineView.FALL_COLOR);
                    // Rising volume bars are hollow outlines and falling ones are filled; bars in
                    // other columns are single vertical lines.
                    paint.setStyle(volumeBars ? (rise ? Paint.Style.STROKE : Paint.Style.FILL) : Paint.Style.FILL);
                    float y0 = yOf(0);
                    float y = yOf(v);
                    if (volumeBars) {
                        // Insets the bar by 1 px on each side so that neighbouring bars keep a
                        // visible gap.
                        canvas.drawRect(x - kLineWidth / 2f + 1, Math.min(y, y0), x + kLineWidth / 2f - 1, Math.max(y, y0), paint);
                    } else {
                        canvas.drawLine(x, y0, x, y, paint);
                    }
                    // Restores the stroke style for the line columns that are drawn after this
                    // one.
                    paint.setStyle(Paint.Style.STROKE);
                    continue;
                }
                // A zero in volume mode is not plotted, and resetting px makes the next point
                // start a new segment instead of joining across the gap.
                if (volumeBars && v == 0) {
                    px = -1;
                    continue;
                }
                // Each line column takes its colour from the shared palette by column index,
                // wrapping around when there are more columns than colours.
                paint.setColor(KChartLineView.MA_COLORS[c % KChartLineView.MA_COLORS.length]);
                float y = yOf(v);
                // A negative px means this column has no previous point yet, so nothing is drawn
                // for the first point.
                if (px >= 0) {
                    canvas.drawLine(px, py, x, y, paint);
                }
                px = x;
                py = y;
            }
        }
    }
}
