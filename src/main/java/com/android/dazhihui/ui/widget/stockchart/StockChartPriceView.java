/*
 * Draws the current price in large type across the top two-thirds of the view, and the change
 * value and change rate side by side in smaller type in the bottom third. Each onDraw takes the
 * StockVo from the holder, so nothing is drawn until setHolder has been called and the holder has
 * a data model. The font sizes restart at font35 and font20 on every draw and shrink one pixel at
 * a time until the text fits its region. The text color comes from the sign of the change value.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.gw.live.R;

/**
 * 价格与涨跌的大字显示
 */
public class StockChartPriceView extends View {
    /**
     * A single Paint is reconfigured for size, color and alignment during each draw.
     */
    private Paint paint = new Paint();
    private StockChartContainer holder;
    private int viewWidth;
    private int viewHeight;
    // 缓存变化值字符串
    private String changeText;
    // 缓存涨跌幅字符串
    private String percentText;
    // 缓存价格文字
    private String priceText;

    private Rect textBounds = new Rect();
    private int textColor = Color.RED;
    /**
     * setDataModel stores a model here, but onDraw replaces it with the holder's model before use.
     */
    private StockVo stockData;
    // 边距
    private int margin = getResources().getDimensionPixelOffset(R.dimen.dip4);
    private int gap = getResources().getDimensionPixelOffset(com.wellebex.winner.pazq.R.dimen.dip5);
    private int priceTextSize = getResources().getDimensionPixelSize(R.dimen.font35);
    private int smallTextSize = getResources().getDimensionPixelSize(R.dimen.font20);

    public StockChartPriceView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StockChartPriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }

    public void setDataModel(StockVo vo) {
        this.stockData = vo;
        // postInvalidate schedules a redraw and, unlike invalidate, may be called from a thread
        // other than the UI thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (holder != null) {

            // Both sizes are reset every draw so their shrink loops start from font35 and font20
            // again.
            priceTextSize = getResources().getDimensionPixelSize(R.dimen.font35);
            smallTextSize = getResources()
                    .getDimensionPixelSize(R.dimen.font20);
            stockData = holder.getDataModel();
            if (stockData != null) {
                viewWidth = getWidth();
                viewHeight = getHeight();
                // 分成2:1，2的区域放大字,1的区域放小字。
                int h1 = viewHeight * 2 / 3 - margin; // 大字区域高度,留一点边距
                int h2 = viewHeight * 1 / 3 + margin; // 小字区域高度
                // 缓存价格文字
                priceText = stockData.getPriceText();
                changeText = stockData.getChangeValueText();
                if (TextUtils.isEmpty(priceText)) {
                    priceText = "--";
                }
                if (TextUtils.isEmpty(changeText)
                        || changeText.equals("-")) {
                    changeText = "--";
                }
                // 缓存涨跌幅字符串
                percentText = stockData.getChangeRateText();
                if (TextUtils.isEmpty(percentText)
                        || percentText.equals("-")) {
                    percentText = "--";
                }
                // 要绘制的文字，颜色分别为红色和绿色，平盘为灰色
                boolean flat = changeText.equals("--")
                        || (Float.valueOf(changeText) == 0.0f);
                if (flat) {
                    textColor = 0xFF989898;
                } else {
                    if (Float.valueOf(changeText) > 0) {
                        textColor = 0xFFDD0000;
                    } else {
                        textColor = 0xFF0DB800;
                    }
                }
                paint.setColor(textColor);
                // 先计算价格框的大字合适大小
                paint.setTextSize(priceTextSize);
                paint.getTextBounds(priceText, 0, priceText.length(), textBounds);
                paint.setTextAlign(Paint.Align.LEFT);
                // 只有当这个字的高度和宽度处于域值才停止循环
                while ((h1 - 2 * margin < textBounds.height()
                        || textBounds.width() >= (viewWidth - margin)) && priceTextSize > 1) { // 循环直到可以容纳文字
                    priceTextSize--;
                    paint.setTextSize(priceTextSize);
                    paint.getTextBounds(priceText, 0, priceText.length(), textBounds);
                }
                // 绘制价格框大字，居中靠上
                priceText = stockData.getPriceText();
                if (TextUtils.isEmpty(priceText)) {
                    priceText = "--";
                }
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                paint.setTextAlign(Paint.Align.CENTER);
                // The price is centered horizontally, with its baseline at margin minus the
                // ascent; ascent is negative, so the top of the glyphs sits one margin below the
                // top edge.
                canvas.drawText(priceText, viewWidth / 2,
                        margin - fontMetrics.ascent, paint);
                paint.setTextSize(smallTextSize);
                paint.getTextBounds(changeText, 0, changeText.length(), textBounds);
                int len1 = textBounds.width();
                paint.getTextBounds(percentText, 0, percentText.length(), textBounds);
                int len2 = textBounds.width();
                // Each text's half-width must fit within its quarter of the width, unless that
                // quarter offset is not positive; both texts plus four gaps must fit the full
                // width; and the height last measured, from percentText, must fit within h2 - gap.
                while (((viewWidth / 4 - gap - 5 > 0
                        && viewWidth / 4 - gap - 5 < len1 / 2)
                        || (viewWidth / 4 + gap - 5 > 0
                        && viewWidth / 4 + gap - 5 < len2 / 2)
                        || ((len1 + len2 + 4 * gap) > viewWidth)
                        || h2 - gap < textBounds.height()) && smallTextSize > 1) {
                    smallTextSize--;
                    paint.setTextSize(smallTextSize);
                    paint.getTextBounds(changeText, 0, changeText.length(), textBounds);
                    len1 = textBounds.width();
                    paint.getTextBounds(percentText, 0, percentText.length(), textBounds);
                    len2 = textBounds.width();
                }
                paint.setTextSize(smallTextSize);
                // 绘制下面的变化值和涨跌幅
                paint.setTextAlign(Paint.Align.CENTER);
                fontMetrics = paint.getFontMetrics();
                // The two texts are centered near the 1/4 and 3/4 marks, each shifted left by one
                // gap; the baseline at viewHeight - h2 - ascent puts their tops where the bottom
                // region starts, at 192 in the example above.
                canvas.drawText(changeText, viewWidth / 4 - gap, viewHeight - h2
                        - fontMetrics.ascent, paint);
                canvas.drawText(percentText, viewWidth * 3 / 4 - gap, viewHeight
                        - h2 - fontMetrics.ascent, paint);
            }
        }
    }

}
