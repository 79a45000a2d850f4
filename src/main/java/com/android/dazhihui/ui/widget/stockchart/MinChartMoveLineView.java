/*
 * Draws a crosshair cursor over a minute chart whose data and sibling views belong to a
 * MinChartContainer. On each draw it reads the container's data model and selected screen index.
 * It then draws a vertical line down through the price, center and volume areas, plus a lower area
 * when the index switch view is visible, and a horizontal line at the selected price. Last come
 * boxed labels: the time just below the price area, and two price texts at its left and right
 * edges. setHolder must be called before the first draw, since onDraw uses the holder without a
 * null check.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class MinChartMoveLineView extends View {
    /**
     * Shared by the lines and both label routines; the label routines change its flags, style and
     * text size and put back only its color.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Supplies the data model, selected index, price range and the sizes of the sibling views the
     * cursor spans.
     */
    private MinChartContainer holder;
    private int lineColor;
    private int fillColor;
    private int borderColor;
    private int grayColor;
    private float strokeWidth;
    private StockVo stockVo;
    /**
     * 5dp in pixels; used as the gap between stacked chart areas when computing segment lengths.
     */
    private int topMargin;
	private int bottomHeight;

    public MinChartMoveLineView(Context context) {
        super(context);
        initView();
    }

    public MinChartMoveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MinChartMoveLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Colors follow the app's current theme at construction; a later theme change needs
        // another applyLookFace call and a redraw.
        applyLookFace(AppConfig.getInstance().getLookFace());
        this.topMargin = getResources().getDimensionPixelSize(R.dimen.dip5);
        this.bottomHeight = getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip35);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Re-read on every draw so the cursor always follows the container's latest model.
        this.stockVo = this.holder.getDataModel();
        // Both stay 0 in portrait, so the lines span the full width and the lower segments keep
        // their full length.
        int dip5 = 0;
        int dip0 = 0;
        // In landscape the line is inset
        // 10dp on each side, and the lower segments are shortened by topMargin.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dip5 = StringUtil.dip2px(10.0F);
            dip0 = this.topMargin;
        }
        if (this.stockVo != null) {
            int index = this.holder.getScreenIndex();
            // Draws nothing when no point is selected (negative index) or the index is past the
            // loaded minute points.
            if (index >= 0 && index < this.stockVo.getMinDataLength()) {
                canvas.save();
                int width = this.holder.getTreadPriceViewWidth();

                int paddingLeft = getPaddingLeft();
                // Portrait with no left padding uses 1px, the same substitution
                // MinChartTradeVolView makes, so the cursor stays on its bars.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				    paddingLeft = getPaddingLeft();
                } else if (paddingLeft == 0) {
                    paddingLeft = 1;
                }
                int maxValue = this.holder.getMinChartTreadPriceMaxValue();
                int minValue = this.holder.getMinChartTreadPriceMinValue();
                int[] currentPrice = this.holder.getMinChartTreadCurrentPrice();

                // Span of the visible price range; getYPosition places the selected price
                // proportionally within it.
                int grid = maxValue - minValue;
                // Example in portrait with width 402, padding 1, index 120 and 240 total points: x
                // = 1 + 400 * 120 / 240 = 201.
                float x = (((float) (dip5 + paddingLeft)) + (((float) ((width - 2) - (dip5 * 2))) * ((float) index)) / ((float) this.stockVo.getTotalCount()));
                float y = getYPosition(currentPrice[index] - minValue, grid);
                int segmentEnd;
                this.paint.setColor(this.lineColor);
                this.paint.setStrokeWidth(this.strokeWidth);
                // vertical line drawn segment by segment through price, center and volume areas
                int start = 0;
                // First segment covers the whole price view, from the top of this view down to
                // that view's height.
                segmentEnd = (int) (start + ((float) this.holder.getTreadPriceView().getHeight()));
                canvas.drawLine(x, start, x, segmentEnd, this.paint);

                int centerHeight = this.holder.getMinChartCenterView().getHeight();
                int volumeHeight = this.holder.getTradeVolumnView().getHeight();
                // Spans the center view, two gaps and the volume view, less dip0 in landscape;
                // e.g. segmentEnd 300, center 30, topMargin 10, volume 100 gives 450.
                start = (int) (((float) segmentEnd) + (((float) centerHeight) + ((float) (this.topMargin * 2)) + volumeHeight) - dip0);
                canvas.drawLine(x, segmentEnd, x, start, this.paint);
                segmentEnd = start;
                MinChartIndexSwitchView indexSwitchView = this.holder.getIndexSwitchView();

                // The extra segment's length reuses the volume view's height plus one topMargin.
                if (indexSwitchView.getVisibility() == View.VISIBLE) {
                    start = (int) (((float) segmentEnd) + (((float) this.holder.getTradeVolumnView().getHeight()) + ((float) this.topMargin)) - dip0);
                    canvas.drawLine(x, segmentEnd, x, start, this.paint);
                }
                // Horizontal line at the selected price; in landscape both ends are inset by dip5.
                canvas.drawLine(dip5, y, width - dip5, y, this.paint);
                canvas.restore();
                // Labels are drawn after restore, at the cursor position truncated to whole
                // pixels.
                drawTimeLabel((int) x, canvas);
                drawPriceLabels((int) y, canvas);
            }
        }
    }

    /**
     * Formats the first value of the selected point's detail data as a time and draws it centered
     * on the cursor x, 5px below the bottom of the price view.
     */
    private void drawTimeLabel(int _x, Canvas canvas) {
        String dateTime = PriceFormatter.formatTime(this.holder.getTreadPriceView().getDetailData(this.holder.getScreenIndex())[0][0]);
        int color = this.paint.getColor();
        Rect bounds = new Rect();
        this.paint.setColor(this.grayColor);
        // setFlags replaces all flags, which clears anti-aliasing,
        // so it is turned back on right after.
        this.paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(getResources().getDimension(R.dimen.text_size_11));
        this.paint.getTextBounds(dateTime, 0, dateTime.length(), bounds);
        int textWidth = bounds.right - bounds.left;
        int textHeight = bounds.bottom - bounds.top;
        // Integer halving, so odd text widths shift the label half a pixel left.
        float x = _x - (textWidth / 2);
        float y = this.holder.getTreadPriceView().getBottom() + 5;
        float right = (textWidth / 2) + _x;
        float bottom = y + textHeight;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setColor(this.borderColor);
        // Border rectangle pads the text by 10px sideways and 5px vertically; the fill below is
        // 1px smaller on each side, leaving a 1px outline.
        canvas.drawRect(x - 10.0f, y - 5.0f, right + 10.0f, bottom + 5.0f, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.fillColor);
        canvas.drawRect(x - 9.0f, y - 4.0f, right + 9.0f, bottom + 4.0f, this.paint);
        this.paint.setColor(this.grayColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(getResources().getDimension(R.dimen.text_size_11));
        // Baseline sits textHeight below the box top so the text falls inside the box.
        canvas.drawText(dateTime, x, y + textHeight, this.paint);
        // Restores the caller's line color; other paint settings stay as set here.
        this.paint.setColor(color);
    }

    /**
     * Draws two boxes centered vertically on the price line: at the left the detail price with the
     * stock's decimal length, at the right the text PriceFormatter.formatTurnover builds from the
     * third detail value and the stock's current price.
     */
    private void drawPriceLabels(int _y, Canvas canvas) {
        int[][] details = this.holder.getTreadPriceView().getDetailData(this.holder.getScreenIndex());
        StockVo stockData = this.holder.getDataModel();
        String priceText = PriceFormatter.formatPrice(details[1][0], stockData.getDecimalLen());
        String percent = PriceFormatter.formatTurnover(details[2][0], stockData.getCurrentPrice());
        int color = this.paint.getColor();
        Rect bounds = new Rect();
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(getResources().getDimension(R.dimen.text_size_11));
        this.paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        this.paint.getTextBounds(priceText, 0, priceText.length(), bounds);
        int textWidth = bounds.right - bounds.left;
        int textHeight = bounds.bottom - bounds.top;
        float x = getPaddingLeft() + 10;
        float y = _y - (textHeight / 2);
        // The left box gets an extra 10px on its right side that the right-hand box does not.
        float right = (x + textWidth) + 10.0f;
        float bottom = y + textHeight;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setColor(this.borderColor);
        canvas.drawRect(x - 10.0f, y - 5.0f, right + 10.0f, bottom + 5.0f, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.fillColor);
        canvas.drawRect(x - 9.0f, y - 4.0f, right + 9.0f, bottom + 4.0f, this.paint);
        this.paint.setColor(this.grayColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(getResources().getDimension(R.dimen.text_size_11));
        canvas.drawText(priceText, x, y + textHeight, this.paint);
        this.paint.getTextBounds(percent, 0, percent.length(), bounds);
        textWidth = bounds.right - bounds.left;
        textHeight = bounds.bottom - bounds.top;
        // Right-aligns the second label so its text ends 10px inside the price view's right edge
        // minus this view's right padding.
        x = this.holder.getTreadPriceView().getRight() - getPaddingRight() - textWidth - 10;
        y = _y - (textHeight / 2);
        right = x + textWidth;
        bottom = y + textHeight;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setColor(this.borderColor);
        canvas.drawRect(x - 10.0f, y - 5.0f, right + 10.0f, bottom + 5.0f, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.fillColor);
        canvas.drawRect(x - 9.0f, y - 4.0f, right + 9.0f, bottom + 4.0f, this.paint);
        this.paint.setColor(this.grayColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(getResources().getDimension(R.dimen.text_size_11));
        canvas.drawText(percent, x, y + textHeight, this.paint);
        this.paint.setColor(color);
    }

    /**
     * Maps a value above the minimum to a y in the price view using height - 2 usable pixels.
     * Negative values clamp to the bottom and results above the top clamp to 0. Example: height
     * 302, value 50 of range 100 gives unit 150 and y = 302 - 150 - 2 = 150.
     */
    private float getYPosition(int priceNumber, int verticalValue) {
        int height = this.holder.getTreadPriceView().getHeight();
        float unit = ((float) ((height - 2) * (priceNumber < 0 ? 0 : priceNumber))) / ((float) verticalValue);
        if (height - unit - 2.0f <= 0.0f) {
            return 0.0f;
        }
        return height - unit - 2.0f;
    }

    /**
     * WHITE selects the light palette with a 2.1px line; any other theme gets the dark palette
     * with 1.8px. No redraw is requested, so the new colors show at the next draw.
     */
    public void applyLookFace(LookFace lf) {
        if (lf == LookFace.WHITE) {
            this.lineColor = ColorUtil.getColor(R.color.move_line_color_white);
            this.grayColor = ColorUtil.getColor(R.color.c_666);
            this.borderColor = ColorUtil.getColor(R.color.kchart_indicator_border_color_white);
            this.fillColor = ColorUtil.getColor(R.color.kchart_indicator_fill_color_white);
            this.strokeWidth = 2.1f;
        } else {
            this.lineColor = ColorUtil.getColor(R.color.move_line_color_black);
            this.grayColor = ColorUtil.getColor(com.pakh.app.sdk.R.color.white);
            this.borderColor = ColorUtil.getColor(R.color.kchart_indicator_border_color_black);
            this.fillColor = ColorUtil.getColor(R.color.kchart_indicator_fill_color_black);
            this.strokeWidth = 1.8f;
        }
    }

    public void setHolder(MinChartContainer holder) {
        this.holder = holder;
    }
}
