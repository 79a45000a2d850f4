/*
 * Draws the volume panel of a minute chart. setData copies each minute's price column, turns
 * cumulative totals into per-minute volumes and tracks the largest. onDraw then draws one vertical
 * bar per loaded minute scaled to that maximum and colored by price movement, with a title and the
 * maximum volume along the top edge. drawContent draws the grid, three horizontal and five
 * vertical lines. In any non-portrait orientation, bars and grid are both shifted right by margin
 * and narrowed by margin plus 15dp so they stay aligned.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;

public class MinChartTradeVolView extends MinStockChartBaseView {
    private Rect textBounds = new Rect();
    /**
     * Second column of each minute row, compared between neighbors to choose bar colors.
     */
    private int[] prices;
    private int maxVolume;
    private int textColor;
    private int downColor;
    private int upColor;
    /**
     * Per-minute volume; bars stay undrawn until setData fills this array.
     */
    private int[] volumeDeltas;
    private int textSize;
    private boolean portrait = true;

    public MinChartTradeVolView(Context context) {
        super(context);
    }

    public MinChartTradeVolView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MinChartTradeVolView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void initPaint() {
        super.initPaint();
        // Starts with the BLACK palette; applyLookFace switches it later.
        applyLookFace(LookFace.BLACK);
        this.textSize = getResources().getDimensionPixelSize(R.dimen.text_size_11);
    }

    public void applyLookFace(LookFace lf) {
        // Up and down bar colors are the same in both themes; only the grid and text colors
        // change.
        if( lf == LookFace.BLACK ){
        		this.gridColor = getResources().getColor(R.color.minute_bg_line_color_black);
                this.textColor = getResources().getColor(R.color.minute_volume_text_color_black);
            this.downColor = getResources().getColor(R.color.minute_default_volum_low_color);
            this.upColor = getResources().getColor(R.color.minute_default_volum_up_color);
        }else{
            this.gridColor = getResources().getColor(R.color.minute_bg_line_color_white);
            this.textColor = getResources().getColor(R.color.minute_volume_text_color_white);
            this.downColor = getResources().getColor(R.color.minute_default_volum_low_color);
            this.upColor = getResources().getColor(R.color.minute_default_volum_up_color);
        }
		postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.dataModel != null && this.dataModel.getMinData() != null) {
            canvas.save();
            if (this.dataModel == null) {
                canvas.restore();
                return;
            }
            if (this.volumeDeltas == null) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            int paddingLeft = getPaddingLeft();
            // Any orientation other than portrait narrows the width by the margin plus 15dp and shifts
            // the left edge by the margin, the same as the grid in drawContent.
            if (this.orientation != Configuration.ORIENTATION_PORTRAIT) {
                width = getWidth() - this.margin - StringUtil.dip2px(15.0f);
                paddingLeft = getPaddingLeft() + this.margin;
            } else if (paddingLeft == 0) {
                paddingLeft = 1;
            }
            // With no loaded minutes, only the grid and background drawn by the base class remain.
            int length = this.dataModel.getMinDataLength();
            if (length == 0) {
                canvas.restore();
                return;
            }
            int currentPrice = this.dataModel.getCurrentPrice();
            int i = 0;
            while (i < length) {
                // Integer form of the cursor's x formula; e.g. width 402, padding 1, i 60, 240
                // total gives 1 + 400 * 60 / 240 = 101.
                int centerX = paddingLeft + (((width - 2) * i) / this.dataModel.getTotalCount());
                // The returned value is the y of the bar's top.
                int y = updateScreenIndex(this.volumeDeltas[i]);
                // bar color: up when the price is not below the previous one (or the reference price for the first bar)
                int color = i == 0 ? this.prices[0] - currentPrice >= 0 ? this.upColor : this.downColor : this.prices[i] - this.prices[i - 1] >= 0 ? this.upColor : this.downColor;
                // A 3px bar width is applied per bar and the previous stroke width restored, so
                // the grid settings are not disturbed.
                float strokeWidth = this.paint.getStrokeWidth();
                this.paint.setColor(color);
                this.paint.setStrokeWidth(3.0f);
                // Bars run from their computed top down to 2px above the view's bottom edge.
                canvas.drawLine(centerX, y, centerX, height - 2, this.paint);
                this.paint.setStrokeWidth(strokeWidth);
                i++;
            }
            this.paint.setTextSize((float) this.textSize);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.textColor);
            this.paint.setTextAlign(Paint.Align.LEFT);
            // Title at the left; a baseline of 2 - ascent puts the text's top 2px below the view's
            // top.
            canvas.drawText("\u6210\u4ea4\u91cf", paddingLeft + 5, 2.0f - this.paint.getFontMetrics().ascent, this.paint);
            String maxVolumnString = String.valueOf(this.maxVolume);
            this.paint.getTextBounds(maxVolumnString, 0, maxVolumnString.length(), this.textBounds);
            // Maximum volume right-aligned, ending 5px inside the width minus the right padding.
            canvas.drawText(maxVolumnString, ((width - getPaddingRight()) - this.textBounds.right) - 5, 2 - this.paint.getFontMetrics().ascent, this.paint);
            canvas.restore();
        }
    }

    /**
     * Maps a volume to a bar-top y: volume / max scaled to height - 1 and subtracted from height +
     * 1. Example: height 101, max 1000, volume 500 gives index 50 and y = 52. When maxVolume is 0
     * the float division does not throw, its result is discarded and the bar collapses at height -
     * 2.
     */
    private int updateScreenIndex(int currentIndex) {
        int height = getHeight();
        int index = (int) (currentIndex * 1.0f / this.maxVolume * (height - 1));
        if (this.maxVolume == 0) {
            return height - 2;
        }
        return (height + 1) - index;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int totalXDstance;
        // Same non-portrait narrowing as onDraw; in portrait a zero left padding is not raised to
        // 1 here, but every line is offset by 1px.
        if (this.orientation != Configuration.ORIENTATION_PORTRAIT) {
            totalXDstance = getWidth() - this.margin - StringUtil.dip2px(15.0f);
            paddingLeft += this.margin;
        } else {
            totalXDstance = getWidth();
            paddingLeft = getPaddingLeft();
        }
        canvas.save();
        this.paint.setColor(this.gridColor);
        this.paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = this.paint.getStrokeWidth();
        this.paint.setStrokeWidth(this.gridLineWidth);
        // Two vertical intervals give horizontal lines at the top, middle and bottom; four
        // horizontal intervals give five vertical lines.
        int vDistance = (height - paddingTop - paddingBottom) / 2;
        int hDistance = (totalXDstance - paddingLeft - paddingRight) / 4;
        for (int i = 0; i < 3; i++) {
            int top = paddingTop + (i * vDistance) + 1;
            canvas.drawLine((float) paddingLeft, (float) top, (float) (totalXDstance - paddingRight), (float) top, this.paint);
        }
        for (int i = 0; i < 5; i++) {
            int left = (i * hDistance) + paddingLeft + 1;
            canvas.drawLine((float) left, (float) paddingTop, (float) left, (float) (height - paddingBottom), this.paint);
        }
        this.paint.setStrokeWidth(strokeWidth);
        canvas.restore();
    }

    /**
     * Ignores null. Arrays are reallocated only when the row count changes, so equal-length
     * updates reuse them. The first delta is the first row's fourth column, and each later delta
     * is the difference of consecutive cumulative totals, e.g. totals 100, 250, 300 give 150 and
     * 50 after the first. maxVolume restarts at Integer.MIN_VALUE on each call. invalidate must
     * run on the UI thread.
     */
    public void setData(StockVo stockVo) {
        if (stockVo != null) {
            this.dataModel = stockVo;
            if (this.dataModel != null) {
                int[][] data = this.dataModel.getMinData();
                if (data != null) {
                    this.maxVolume = Integer.MIN_VALUE;
                    int[] vols = this.dataModel.getMinTotalVolumes();
                    if (this.prices == null || this.prices.length != data.length) {
                        this.prices = new int[data.length];
                        this.volumeDeltas = new int[data.length];
                    }
                    for (int i = 0; i < this.dataModel.getMinDataLength(); i++) {
                        this.prices[i] = data[i][1];
                        if (i == 0) {
                            this.volumeDeltas[i] = data[i][3];
                        } else {
                            this.volumeDeltas[i] = vols[i] - vols[i - 1];
                        }
                        if (this.volumeDeltas[i] > this.maxVolume) {
                            this.maxVolume = this.volumeDeltas[i];
                        }
                    }
                    invalidate();
                }
            }
        }
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }
}
