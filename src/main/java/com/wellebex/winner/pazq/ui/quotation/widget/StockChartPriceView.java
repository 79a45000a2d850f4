/*
 * Draws a two-line price block on a canvas: a large price line and a smaller line holding the
 * change and rate separated by three spaces. setData turns a StockVo into the three strings and a
 * rise, fall or flat color. resetData restores "--" placeholders, the flat color and the full font
 * sizes. onMeasure and onSizeChanged record the view size that onDraw lays out against. onDraw
 * splits the padded height into a two-thirds region for the price and a one-third region for the
 * change line, and shrinks each font until its text fits.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

/**
 * K线图股票价格信息view
 */
public class StockChartPriceView extends View {

    private StockVo stockData;
    private String stockName;// 股票价格
    private String changeText;
    private String rateText;
    private float bigTextSize = ScreenUtil.getDimension(R.dimen.text_size_24);// 股票价格文字大小
    private float smallTextSize = ScreenUtil.getDimension(R.dimen.text_size_15);// 涨跌文字大小
    private float currentBigTextSize = bigTextSize;// 当前股票价格文字大小（防止文字过长大小超出边框）
    private float currentSmallTextSize = smallTextSize;// 当前涨跌文字大小（防止文字过长大小超出边框）
    private Paint paint;
    private int textColor;// 文字颜色
    private int riseColor = ColorUtil.getColor(R.color.trade_red);// 涨颜色
    private int fallColor = ColorUtil.getColor(R.color.trade_green);// 跌颜色
    private int flatColor = ColorUtil.getColor(R.color.c_111);// 平颜色
    /**
     * Width and height used by onDraw, taken from exact or unspecified measure specs and from
     * onSizeChanged; both start at 0.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Gap in pixels kept around and between the two text lines.
     */
    private int paddingDip = ScreenUtil.getDimensionPixelSize(R.dimen.dip5);

    public StockChartPriceView(Context context) {
        this(context, null);
    }

    public StockChartPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
        // Gives the strings a "--" value so onDraw never meets a null before setData runs;
        // textColor starts as the c_111 flat color from the field initializer.
        resetData();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = new Rect();
        String text = stockName;
        paint.setColor(textColor);
        paint.setTextSize(currentBigTextSize);
        paint.setFakeBoldText(true);
        // The price text is measured bold at the current big size before the fit loop below.
        paint.getTextBounds(text, 0, text.length(), bounds);

        int widthWithPadding = viewWidth - getPaddingLeft() - getPaddingRight();
        int heightWithPadding = viewHeight - getPaddingTop() - getPaddingBottom();

        // 大字占2/3，小字占1/3，预留一定空间
        int bigRegion = (heightWithPadding - paddingDip * 3) * 2 / 3;
        // Three paddingDip gaps come off first and the rest is split 2:1 with integer division;
        // for example, padded height 91 and paddingDip 10 gives 61, so the big region is 40 and
        // the small region is 20.
        int smallRegion = (heightWithPadding - paddingDip * 3) * 1 / 3;
        // The text shrinks 1 px at a time, but not below 1 px, until it fits both the padded width
        // and its region. The reduced size stays in the field, so later draws start from it and
        // never grow back until resetData runs.
        while ((bounds.width() > (widthWithPadding - paddingDip * 2) || bounds.height() > bigRegion)
                && currentBigTextSize > 1) {
            currentBigTextSize -= 1;
            paint.setTextSize(currentBigTextSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }

        // Both lines start at the left padding plus paddingDip; the second line moves down by
        // bigRegion.
        int textX = getPaddingLeft() + paddingDip;
        int textY = getPaddingTop() + paddingDip;

        float ascent = paint.getFontMetrics().ascent;
        // Ascent is negative, so baseline = textY + 1 + |ascent| puts the glyph tops one pixel
        // below textY; with ascent -22 the baseline is textY + 23.
        canvas.drawText(text, textX, textY + 1 - ascent, paint);

        // draw small text
        textY += bigRegion;
        text = changeText + "   " + rateText;
        // The small line keeps the same paint, so it is also drawn bold and in the same rise, fall
        // or flat color as the price.
        paint.setTextSize(currentSmallTextSize);
        paint.getTextBounds(text, 0, text.length(), bounds);

        while ((bounds.width() > (widthWithPadding - paddingDip * 2) || bounds.height() > smallRegion)
                && currentSmallTextSize > 1) {
            currentSmallTextSize -= 1;
            paint.setTextSize(currentSmallTextSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }

        ascent = paint.getFontMetrics().ascent;
        canvas.drawText(text, textX, textY + 1 - ascent, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With an AT_MOST spec the size stored earlier is reused, which is 0 before any size is
        // known.
        if (widthMode != MeasureSpec.AT_MOST) {
            viewWidth = widthSize;
        }
        if (heightMode != MeasureSpec.AT_MOST) {
            viewHeight = heightSize;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the laid-out size for onDraw and posts a redraw.
        viewWidth = w;
        viewHeight = h;

        postInvalidate();
    }

    /**
     * 设置股票信息
     * 
     * @param stock
     */
    public void setData(StockVo stock) {
        // The stock is stored even when null, but a null stock leaves the texts and color as they
        // were and posts no redraw.
        stockData = stock;
        if (stock != null) {
            // Although named stockName, this field holds the price text drawn on the big line.
            stockName = stock.getPriceText();
            changeText = stock.getChangeValueText();
            rateText = stock.getChangeRateText();
            if (stockName == null) {
                // A missing price text falls back to getCurrentPrice formatted with the decimal
                // length, and an empty result falls back to "--".
                stockName = PriceFormat.formatPrice(stock.getCurrentPrice(), stock.getDecimalLen());
            }
            if (TextUtils.isEmpty(stockName)) {
                stockName = "--";
            }
            // A lone "-" counts as missing data, just like an empty string.
            if (TextUtils.isEmpty(changeText) || changeText.equals("-")) {
                changeText = "--";
            }
            if (TextUtils.isEmpty(rateText) || rateText.equals("-")) {
                rateText = "--";
            }
            float num = 0;
            // A failed parse, for example of "--", leaves num at 0, which later means the flat
            // color.
            try {
                num = Float.parseFloat(changeText);
            } catch (Exception e) {
            }
            // Adds a plus sign to positive values, so "1.25" becomes "+1.25" while "0.00" and
            // "-0.35" stay unchanged.
            if (!changeText.startsWith("-") && num > 0) {
                changeText = "+" + changeText;
            }
            if (stock.isDelisted()) {
            }

            // 根据当前主题设置平颜色
            if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
                // flatColor follows the theme on each setData: c_111 for WHITE and c_ededed
                // otherwise. resetData then reuses whichever value was set last.
                flatColor = ColorUtil.getColor(R.color.c_111);
            } else {
                flatColor = ColorUtil.getColor(R.color.c_ededed);
            }

            // The color comes from the parsed change: "--" is flat, -0.35 picks fallColor, 1.25
            // picks riseColor and 0 is flat.
            if (changeText.equals("--")) {
                // 无涨跌数据显示平颜色
                textColor = flatColor;
            } else {
                if (num < 0) {
                    // 跌
                    textColor = fallColor;
                } else if (num > 0) {
                    // 涨
                    textColor = riseColor;
                } else {
                    // 平
                    textColor = flatColor;
                }
            }

            postInvalidate();
        }
    }

    /**
     * 重置股票价格信息
     */
    public void resetData() {
        // Does not clear stockData; it only restores the drawn placeholders, the flat color and
        // the full text sizes.
        stockName = "--";
        rateText = "--";
        changeText = "--";
        textColor = flatColor;
        // Restoring the sizes lets the next draw fit new text starting again from the full size.
        currentBigTextSize = bigTextSize;
        currentSmallTextSize = smallTextSize;
        postInvalidate();
    }

}
