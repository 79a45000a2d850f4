/*
 * Draws four pairs of bars from a LargeTradeInfo's buy and sell ratio arrays, one pair per order
 * size, each bar labelled with its ratio as a percentage. Bar heights are scaled to the largest
 * ratio, but never against less than 1, inside a band that leaves one and a half text heights
 * above and below for labels. setTradeInfo only stores the data and does not invalidate, so a
 * redraw has to be triggered separately.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.ui.model.stock.LargeTradeInfo;

import java.util.Locale;

/**
 * 资金图：特大单、大单、中单、小单四档的主动买入（红）和主动卖出（绿）占总成交量的比例，
 * 每档一组左右两根柱，柱顶标出百分比；没有数据时显示"暂无数据"。
 */
public class GraphicView extends View {

    private static final String[] LEVEL_NAMES = {"特大单", "大单", "中单", "小单"};
    private static final int BUY_COLOR = 0xffe2233e;
    private static final int SELL_COLOR = 0xff00ba50;
    private static final int TEXT_COLOR = 0xff999999;

    private LargeTradeInfo tradeInfo;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicView(Context context) {
        this(context, null);
    }

    public GraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTradeInfo(LargeTradeInfo info) {
        this.tradeInfo = info;
    }

    public LargeTradeInfo getTradeInfo() {
        return tradeInfo;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        if (tradeInfo == null || tradeInfo.getTotalCount() == 0) {
            paint.setColor(TEXT_COLOR);
            canvas.drawText("暂无数据", getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, paint);
            return;
        }
        float[] buy = tradeInfo.getBuyRatios();
        float[] sell = tradeInfo.getSellRatios();
        // Starting at 1 keeps the divisor nonzero when every ratio is 0; ratios that are all at
        // most 1 are scaled against 1 rather than against their own maximum.
        float max = 1;
        // Reads four entries from each array, so both arrays need at least four.
        for (int i = 0; i < 4; i++) {
            max = Math.max(max, Math.max(buy[i], sell[i]));
        }
        float textH = paint.getTextSize();
        float top = getPaddingTop() + textH * 1.5f;
        float bottom = getPaddingTop() + h - textH * 1.5f;
        float group = w / 4f;
        // Each group is a quarter of the width and each bar a fifth of a group; the buy bar spans
        // cx-1.2·bar to cx-0.2·bar and the sell bar cx+0.2·bar to cx+1.2·bar. E.g. width 400 gives
        // group 100 and bar 20, so the buy bar runs from cx-24 to cx-4.
        float bar = group / 5f;
        for (int i = 0; i < 4; i++) {
            float cx = getPaddingLeft() + group * i + group / 2f;
            drawBar(canvas, cx - bar * 1.2f, bar, buy[i], max, top, bottom, BUY_COLOR);
            drawBar(canvas, cx + bar * 0.2f, bar, sell[i], max, top, bottom, SELL_COLOR);
            paint.setColor(TEXT_COLOR);
            canvas.drawText(LEVEL_NAMES[i], cx, bottom + textH * 1.2f, paint);
        }
    }

    private void drawBar(Canvas canvas, float left, float width, float ratio, float max, float top, float bottom, int color) {
        // The bar height is the band height times ratio/max; e.g. a 100 px band, ratio 20 and max
        // 40 give a 50 px bar.
        float barTop = bottom - (bottom - top) * ratio / max;
        paint.setColor(color);
        canvas.drawRect(left, barTop, left + width, bottom, paint);
        // The label uses the bar colour set just above; Locale.US keeps the decimal separator a
        // dot, and the text sits 4 px above the bar top.
        canvas.drawText(String.format(Locale.US, "%.1f%%", ratio), left + width / 2f, barTop - 4, paint);
    }
}
