/*
 * Draws the figures of one K-line bar as label and value pairs. The pairs sit in two rows, with
 * one column for every two labels, rounding up. refreshData reads the bar under the chart's screen
 * index from the StockVo of the StockChartContainer given to setHolder, fills values and
 * valueColors, and posts a redraw. onDraw then shrinks the font until the widest pair fits a
 * column and paints labels in textColor and values in their own colors. setHolder must come before
 * refreshData, which reads the holder without a null check.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.util.Arrays;

/** K线详情数据展示 */
public class KChartDetailWidget extends View {
    /** 要展示的标签字符串 */
    private String[] labels;
    /** 数值字符串 */
    private String[] values;
    /** 数值字体颜色 */
    private int[] valueColors;
    private int riseColor = ColorUtil.getColor(R.color.trade_red);
    private int fallColor = ColorUtil.getColor(R.color.trade_green);

    private int textColor;
    private int borderColor;
    private int bgColor;
    /**
     * Gap in pixels before each column and between a label and its value; it is also kept free
     * around each row when the font is sized.
     */
    private int padding = ScreenUtil.getDimensionPixelSize(R.dimen.dip3);
    /**
     * Starting font size for every draw; onDraw only ever shrinks from it, one pixel at a time.
     */
    private int textSize = ScreenUtil.getDimensionPixelSize(R.dimen.text_size_13);

    private Paint paint;
    private StockChartContainer holder;


    public KChartDetailWidget(Context context) {
        super(context);
        init();
    }

    public KChartDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The label array sets how many slots there are; values and valueColors are sized to match
        // so onDraw can index all three together.
        labels = getResources().getStringArray(R.array.kchart_detail_keys);
        valueColors = new int[labels.length];
        values = new String[labels.length];

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);

        setLookFace(AppConfig.getInstance().getLookFace());
    }

    /** 设置主题颜色 */
    public void setLookFace(LookFace lf) {
        // Any theme other than WHITE, including null, gets the dark colors. Nothing is redrawn
        // here: bgColor shows on the next onDraw, and borderColor reaches the values only at the
        // next refreshData.
        if (lf == LookFace.WHITE) {
            textColor = ColorUtil.getColor(R.color.c_666);
            borderColor = ColorUtil.getColor(R.color.c_111);
            bgColor = ColorUtil.getColor(R.color.kchart_detail_bg_white);
        } else {
            textColor = ColorUtil.getColor(R.color.c_999);
            borderColor = ColorUtil.getColor(R.color.c_ededed);
            bgColor = ColorUtil.getColor(R.color.kchart_detail_bg_black);
        }
    }

    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }

    public void refreshData() {
        // Each refresh starts from "--" in borderColor, so slots this method does not reach keep
        // that default.
        Arrays.fill(valueColors, borderColor);
        Arrays.fill(values, "--");

        StockVo stockVo = holder.getDataModel();

        if (stockVo != null) {
            // Any exception, such as an index past the end of a data row or of the values array,
            // stops filling at that point; slots already written keep their new text and the rest
            // keep the defaults.
            try {
                //根据股票类型，确定数据的显示格式
                int cc_tag = stockVo.getTag();
                int offset = stockVo.getKlineStart();
                int[][] data = stockVo.getKDataMa();
                long[] volData = stockVo.getLongDataA();
                int decLen = stockVo.getDecimalLen();

                long[][] avgPrice = holder.getKChartContainer().getAvgPrice();
                int screenIndex = holder.getKChartContainer().getScreenIndex();
                // While no bar is selected (screenIndex -1), or either array is missing, only the
                // defaults are shown.
                if (screenIndex != -1 && avgPrice != null && data != null) {
                    // The on-screen index is shifted by the first visible bar and clamped to the
                    // avgPrice range. For example, screenIndex 5 with klineStart 120 reads bar
                    // 125, or the last avgPrice index if avgPrice is shorter. data is then read at
                    // that same index.
                    int index = screenIndex + offset;
                    if (index > avgPrice.length - 1) {
                        index = avgPrice.length - 1;
                    }
                    if (index < 0) {
                        index = 0;
                    }


                    int lastClosePrice = getPrevClosePrice(stockVo, index);
                    // Slots 0 to 3 take data columns 2, 3, 1 and 4 in that order, each formatted
                    // with the stock's decimal length.
                    values[0] = PriceFormatter.formatPrice(data[index][2], decLen);
                    values[1] = PriceFormatter.formatPrice(data[index][3], decLen);
                    values[2] = PriceFormatter.formatPrice(data[index][1], decLen);
                    values[3] = PriceFormatter.formatPrice(data[index][4], decLen);
                    // Slot 5 compares this bar's column 4 with lastClosePrice, which is the
                    // previous bar's column 4 (the first bar's own column 1).
                    values[5] = PriceFormat.formatChangeRate(data[index][4], lastClosePrice);

                    // Each price is colored against the previous close, so a slot whose price is
                    // above lastClosePrice shows in riseColor.
                    valueColors[0] = pickColor(data[index][2], lastClosePrice);
                    valueColors[1] = pickColor(data[index][3], lastClosePrice);
                    valueColors[2] = pickColor(data[index][1], lastClosePrice);
                    valueColors[3] = pickColor(data[index][4], lastClosePrice);
                    valueColors[5] = pickColor(data[index][4], lastClosePrice);

                    // Slots 4, 6 and 7 are filled only for tag 0; other tags keep "--" there.
                    if (cc_tag == 0) {
                        // A zero entry shows a single dash rather than the "--" default.
                        if (volData[index] == 0) {
                            values[4] = "-";
                        } else {
                            values[4] = formatAmount(volData[index]);
                        }

                        long totalVol;
                        if (stockVo.getPriceData() == null) {
                            totalVol = 0;
                        } else {
                            totalVol = PriceFormatter.toLong(stockVo.getPriceData()[6]);
                        }
                        // When the price data or its entry 6 is missing or zero, slot 6 stays "--"
                        // and formatRatio is never called with a zero second argument.
                        if (totalVol != 0) {
                            values[6] = PriceFormat.formatRatio(volData[index] + totalVol, totalVol);
                        } else {
                            values[6] = "--";
                        }
                        if (data[index][6] == 0) {
                            values[7] = "--";
                        } else {
                            // Appending six zeros scales column 6 by one million before
                            // formatAmount picks the unit. For example, 5 becomes 5000000, which
                            // lands in the one-decimal 万 tier as 500.
                            values[7] = formatVolume(String.valueOf(data[index][6]) + "000000");
                        }
                    }
                }

            } catch (Exception e) {
                // 数据异常时保留默认显示
            }
        }

        // postInvalidate also works when refreshData is called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        setBackgroundColor(bgColor);

        // An empty label array draws only the background.
        if (labels == null || labels.length == 0) {
            return;
        }

        int availWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // For example, a 420 px wide view with no view padding and padding 9 gives w 411. With 8
        // labels that makes 4 columns of 102 px.
        int w = availWidth - padding;
        // Calculate max font size
        float currentSize = textSize;
        paint.setTextSize(currentSize);
        // Fake bold is set before measuring so the measured bounds match the drawn text.
        paint.setFakeBoldText(true);
        Rect rect = new Rect();
        int i;
        int maxWidth = 0;
        int maxSizeIndex = 0;
        // Finds the widest pair (label, padding, value) at the starting size; only that pair is
        // re-measured while shrinking.
        for (i = 0; i < labels.length; i++) {
            int totalWidth = 0;
            paint.getTextBounds(labels[i], 0, labels[i].length(), rect);
            totalWidth += rect.width();
            totalWidth += padding;
            paint.getTextBounds(values[i], 0, values[i].length(), rect);
            totalWidth += rect.width();
            if (maxWidth < totalWidth) {
                maxWidth = totalWidth;
                maxSizeIndex = i;
            }
        }
        // Even-indexed labels go on the first row and odd-indexed ones on the second, so 8 labels
        // give 4 columns.
        int columns = (int) Math.ceil(labels.length / 2d);

        int columnWidth = (w - getPaddingLeft()) / columns;
        int lineHeight = availHeight / 2;
        int totalWidth = 0;
        paint.getTextBounds(labels[maxSizeIndex], 0, labels[maxSizeIndex].length(), rect);
        totalWidth += rect.width();
        totalWidth += padding;
        paint.getTextBounds(values[maxSizeIndex], 0, values[maxSizeIndex].length(), rect);
        totalWidth += rect.width();
        // Shrinks one pixel at a time until the widest pair fits within columnWidth less padding
        // and each row has room for two paddings, stopping at size 1. The height test does not
        // depend on the font size, so a row shorter than two paddings drives the size straight
        // down to 1.
        while ((totalWidth > columnWidth - padding || lineHeight - padding * 2 < 0) && currentSize > 1) {
            currentSize--;
            paint.setTextSize(currentSize);
            totalWidth = 0;
            paint.getTextBounds(labels[maxSizeIndex], 0, labels[maxSizeIndex].length(), rect);
            totalWidth += rect.width();
            totalWidth += padding;
            paint.getTextBounds(values[maxSizeIndex], 0, values[maxSizeIndex].length(), rect);
            totalWidth += rect.width();
        }
        Paint.FontMetrics fm = paint.getFontMetrics();

        // Draw strings on the canvas
        for (i = 0; i < columns; i++) {
            int x = getPaddingLeft() + padding + i * columnWidth;
            // fm.top is negative, so subtracting it and fm.bottom and then halving puts the first
            // row's text near the middle of the top half; the second row sits one lineHeight
            // lower.
            int firstTextY = (int) ((getPaddingTop() + lineHeight - fm.top - fm.bottom) / 2);
            int secondTextY = firstTextY + lineHeight;
            int firstLabelIndex = i * 2;
            int secondLabelIndex = i * 2 + 1;
            // With an odd label count the last column has no second label and the loop stops
            // there. For example, 7 labels give 4 columns, but only labels 0 to 5 are painted.
            if (secondLabelIndex > labels.length - 1) {
                break;
            }

            // Draw label
            paint.setColor(textColor);

            // Values start after the wider of the column's two labels, so both values line up.
            paint.getTextBounds(labels[firstLabelIndex], 0, labels[firstLabelIndex].length(), rect);
            int labelWidth = rect.width();
            paint.getTextBounds(labels[secondLabelIndex], 0, labels[secondLabelIndex].length(), rect);
            if (labelWidth < rect.width()) {
                labelWidth = rect.width();
            }
            // Draw first line
            canvas.drawText(labels[firstLabelIndex], x, firstTextY, paint);
            // Draw second line
            canvas.drawText(labels[secondLabelIndex], x, secondTextY, paint);

            // Draw value
            paint.setColor(valueColors[firstLabelIndex]);
            int valueX = x + labelWidth + padding;
            // Draw first line
            canvas.drawText(values[firstLabelIndex], valueX, firstTextY, paint);
            paint.setColor(valueColors[secondLabelIndex]);
            // Draw second line

            canvas.drawText(values[secondLabelIndex], valueX, secondTextY, paint);
        }
    }

    /** 当前的布局高度 */
    private int measuredHeight;
    /** 当前的布局宽度 */
    private int measuredWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Under AT_MOST the spec size is ignored and the size last stored by onSizeChanged or an
        // earlier measure is kept, which starts at 0. Other modes take the spec size, replacing
        // what super.onMeasure set.
        if (widthMode != MeasureSpec.AT_MOST) {
            measuredWidth = width;
        }
        if (heightMode != MeasureSpec.AT_MOST) {
            measuredHeight = height;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stores the laid-out size so a later AT_MOST measure reports it.
        measuredWidth = w;
        measuredHeight = h;
        postInvalidate();
    }

    private int pickColor(int value, int lastClosePrice) {
        // Equal prices use borderColor, the same color as empty slots.
        return value > lastClosePrice ? riseColor : value < lastClosePrice ? fallColor : borderColor;
    }

    /**
     * Parses the digits and formats them with formatAmount; text that does not parse is returned
     * unchanged.
     */
    private String formatVolume(String str) {
        long vol;
        try {
            vol = Long.parseLong(str);
        } catch (Exception e) {
            return str;
        }
        return formatAmount(vol);
    }

    private String formatAmount(long vol) {
        // Picks the unit by size. Below 10000 it prints a plain integer. Up to one million, ten
        // million and one hundred million it prints 万 (divided by 10000) with 2, 1 and 0 decimals.
        // Above that it prints 亿 (divided by 100000000) with 2 decimals under 11 digits, 1 decimal
        // at 11 digits and none beyond. For example, 25000000000 has 11 digits and shows as 250
        // with one decimal and 亿. Negative values fall in the first tier.
        String vs = String.valueOf(vol);
        if (vol < 10000) {
            vs = PriceFormat.formatDecimal(vol, 0);
        } else if (vol >= 10000 && vol < 1000000) {
            double temp = vol / 10000d;
            vs = PriceFormat.formatDecimal(temp, 2) + "万";
        } else if (vol >= 1000000 && vol < 10000000) {
            double temp = vol / 10000d;
            vs = PriceFormat.formatDecimal(temp, 1) + "万";
        } else if (vol >= 10000000 && vol < 100000000) {
            double temp = vol / 10000d;
            vs = PriceFormat.formatDecimal(temp, 0) + "万";
        } else if (vol >= 100000000 && vs.length() < 11) {
            double temp = vol / 100000000d;
            vs = PriceFormat.formatDecimal(temp, 2) + "亿";
        } else if (vs.length() >= 11 && vs.length() < 12) {
            double temp = vol / 100000000d;
            vs = PriceFormat.formatDecimal(temp, 1) + "亿";
        } else {
            double temp = vol / 100000000d;
            vs = PriceFormat.formatDecimal(temp, 0) + "亿";
        }
        return vs;
    }

    private int getPrevClosePrice(StockVo stockVo, int index) {
        // Returns 0 for a null stock or a negative index; otherwise index must be within the
        // K-line data rows.
        if (stockVo == null) {
            return 0;
        }
        if (index < 0) {
            return 0;
        }
        int[][] data = stockVo.getKDataMa();
        if (index == 0) {
            return data[0][1];
        }
        return data[index - 1][4];
    }
}
