/*
 * Draws the running total of the holder's per-minute values as a line across a horizontal zero
 * axis, scaled so that the largest absolute total reaches the top or bottom edge. The data is
 * fetched from the holder on every draw and not kept here, so reset only asks for a redraw.
 * Without a holder, or with empty data, the view shows the no-data text instead.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 大单追踪：把持有者（MinListTabView）的大单数据（每分钟的大单净买入量）累计后画成一条线，
 * 零轴以上为净买入（红），以下为净卖出（绿）；没有数据时显示"暂无数据"。
 */
public class MinBigTradeView extends View {
    private static final int BUY_COLOR = 0xffe2233e;
    private static final int SELL_COLOR = 0xff00ba50;
    private static final int TEXT_COLOR = 0xff999999;

    private MinListTabView holder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MinBigTradeView(Context context) {
        this(context, null);
    }

    public MinBigTradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the text size to 11 sp by multiplying by scaledDensity, so it follows the user's
        // font scale.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(2);
    }

    public void setHolder(MinListTabView holder) {
        this.holder = holder;
    }

    public void reset() {
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a height of 80 dp and lets resolveSize fit it to the parent's height constraint.
        int h = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int[] data = holder == null ? null : holder.getBigTradeData();
        // An unlaid-out view has nothing to draw on.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (data == null || data.length == 0) {
            paint.setColor(TEXT_COLOR);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("暂无数据", w / 2f, h / 2f, paint);
            return;
        }
        long[] sum = new long[data.length];
        // Starting max at 1 keeps the scaling division valid when every running total is 0.
        long max = 1;
        long acc = 0;
        for (int i = 0; i < data.length; i++) {
            acc += data[i];
            sum[i] = acc;
            max = Math.max(max, Math.abs(acc));
        }
        float mid = h / 2f;
        paint.setColor(TEXT_COLOR);
        canvas.drawLine(0, mid, w, mid, paint);
        // Spreads the points across the full width; for example, 241 points on 480 px give a step
        // of 2. A single point gives a step of 0 and draws no segment.
        float step = data.length > 1 ? (float) w / (data.length - 1) : 0;
        for (int i = 1; i < sum.length; i++) {
            // Maps a total of +max to the top edge and -max to the bottom edge; for example, with
            // mid = 40, a total of 50 and max = 200, y = 40 - 10 = 30.
            float y0 = mid - mid * sum[i - 1] / max;
            float y1 = mid - mid * sum[i] / max;
            // Each segment takes its colour from the sign of its later point.
            paint.setColor(sum[i] >= 0 ? BUY_COLOR : SELL_COLOR);
            canvas.drawLine(step * (i - 1), y0, step * i, y1, paint);
        }
    }
}
