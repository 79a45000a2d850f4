/*
 * Draws the crosshair for the touched candle of a K-line chart, reading all data, geometry and the
 * touched screen position from the KChartContainer passed to setHolder, which must be set before
 * the first draw. onDraw draws a vertical line through the candle's centre across the K-line plot,
 * the middle layout and the params area. It then draws a horizontal line at that candle's close
 * price and calls two helpers that box a date label and a price label. The helpers share one Paint
 * with the lines and put back only its colour. applyLookFace swaps the colour set used from the
 * next draw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * K线手指移动到的位置，该点的十字线
 */
public class KChartMoveLineView extends View {

	/**
	 * Label text, box border and box fill colours, set by init to the white theme and replaced by
	 * applyLookFace.
	 */
	private int textColor;
	private int borderColor;
	private int fillColor;

	/**
	 * Colour of both crosshair lines.
	 */
	private int moveLineColor;

	/**
	 * Extra gap added to the bottom padding of the K-line plot when mapping prices to Y.
	 */
	private int bottomPadding;
	private int defaultPadding;
	/**
	 * Height of the band above the K-line plot; the vertical line starts below it and it is added
	 * to the top padding.
	 */
	private int averageViewHeight;
	/**
	 * The horizontal line stops this many pixels short of the view's right edge.
	 */
	private int rightDistance;

	private KChartContainer holder;
	/**
	 * Parses the compact integer dates of the K-line data so dashDateFormat can print them with
	 * dashes.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private DateFormat dashDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Shared by lines and labels; the label helpers change its style, size and flags and restore
	 * only its colour.
	 */
	protected Paint paint;

	public KChartMoveLineView(Context context) {
		super(context);
		init();
	}

	public KChartMoveLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KChartMoveLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		textColor = ColorUtil.getColor(R.color.c_666);
		borderColor = ColorUtil.getColor(R.color.kchart_indicator_border_color_white);
		fillColor = ColorUtil.getColor(R.color.kchart_indicator_fill_color_white);
		moveLineColor = ColorUtil.getColor(R.color.move_line_color_white);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Overwritten with moveLineColor at the start of every onDraw.
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
		averageViewHeight = getResources().getDimensionPixelSize(
				com.gw.live.R.dimen.dip20);
		defaultPadding = getResources().getDimensionPixelSize(R.dimen.dip5);
		bottomPadding = defaultPadding;
		rightDistance = getResources().getDimensionPixelSize(R.dimen.dip80);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		paint.setColor(moveLineColor);
		StockVo stockVo = holder.getDataModel();
		int[][] data = stockVo.getKDataMa();
		int offset = stockVo.getKlineStart();
		final int screenIndex = holder.getScreenIndex();
		int kLineWidth = holder.getKLineWidth();
		long[][] avgPrice = holder.getAvgPrice();

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop() + averageViewHeight;
		int paddingBottom = getPaddingBottom() + bottomPadding;

		long maxValue = holder.getKLineViewMaxValue();
		long minValue = holder.getKLineViewMinValue();

		int viewHeight = holder.getKLineViewHeight() - paddingTop
				- paddingBottom;

		// A screen index of -1 means no candle is touched, so nothing is drawn.
		if (screenIndex == -1
				|| avgPrice == null
				|| data == null) {
			canvas.restore();
			return;
		}
		// Centre of the touched candle, e.g. screenIndex 3, kLineWidth 10, left padding 0 gives 30
		// + 5 = 35.
		final float xOffset = screenIndex * kLineWidth + paddingLeft
				+ kLineWidth/2;
		int startY = averageViewHeight;
		// First segment spans the K-line plot, from below the average band to the plot's bottom.
		canvas.drawLine(xOffset, startY, xOffset, holder.getKLineViewHeight(), paint);
		startY = holder.getKLineViewHeight();
		// Second segment continues through the middle layout and the params view.
		canvas.drawLine(xOffset, startY, xOffset,
				holder.getParamsViewHeight() + startY + holder.getMiddleLayoutHeight(), paint);
		// 竖屏且周期值为7时，竖线继续延伸到父视图底部
		if (holder.getKLinePeriodValue() == 7
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			startY += holder.getParamsViewHeight() + holder.getMiddleLayoutHeight();
			canvas.drawLine(xOffset, startY, xOffset, ((View)getParent()).getHeight(), paint);
		}

		// Converts the screen position to a data index by adding the first visible candle, capped
		// at the last avgPrice entry and then range-checked against the data.
		int index = screenIndex + offset;
		if(index>avgPrice.length-1){
			index = avgPrice.length-1;
		}
		if (index < 0 || index >= data.length) {
			canvas.restore();
			return;
		}
		// Column 4 of a row is the close price, mapped to Y relative to the visible min/max range.
		int closeY = calcYPosition(data[index][4] - minValue,
				maxValue - minValue, paddingTop, viewHeight);
		canvas.drawLine(paddingLeft + 1, closeY, getWidth() - rightDistance - 1, closeY,
				paint);
		// The labels get the uncapped index; formatDate and formatPrice clamp it into the data
		// range themselves.
		drawDateLabel(stockVo.getKlineStart()+screenIndex, xOffset, canvas);
		drawPriceLabel(stockVo.getKlineStart()+screenIndex, closeY, canvas);

		canvas.restore();
	}

	/**
	 * Maps an offset above the minimum onto the plot height: 0 lands at marginTop + height - 1 and
	 * the full range at marginTop, e.g. height 101, data 25, range 100 gives 100 - 25 = 75 plus
	 * marginTop.
	 */
	private int calcYPosition(long data, long maxVal, int marginTop, int height) {
		int tmp = (int) ((height - 1) - ((height - 1) * data / maxVal));
		return tmp + marginTop;
	}

	/**
	 * onDraw reads everything from the holder, so this must be called before the view is drawn.
	 */
	public void setHolder(KChartContainer holder) {
		this.holder = holder;
	}

	public void setAverageViewHeight(int averageViewHeight) {
		this.averageViewHeight = averageViewHeight;
	}

	public void setRightDistance(int rightDistance) {
		this.rightDistance = rightDistance;
	}

	/**
	 * Centres the date box on the vertical line with its top at the K-line layout's bottom.
	 */
	private void drawDateLabel(int kLineIndex, float xOffset, Canvas canvas) {

		String text = formatDate(kLineIndex);

		Rect bounds = new Rect();
		int color = paint.getColor();
		paint.setColor(textColor);
		// setFlags replaces every flag, which is why anti-aliasing is switched back on right
		// after.
		paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.text_size_11));
		paint.getTextBounds(text, 0, text.length(), bounds);
		final int width = bounds.right - bounds.left;
		final int height = bounds.bottom - bounds.top;

		float left = xOffset - width / 2;
		float top = holder.getKlineLayoutBottom();
		float right = xOffset + width / 2;
		float bottom = top + height;

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		// Border rectangle is 10 px wider on each side and 5 px taller than the text; the fill
		// rectangle sits 1 px inside it.
		canvas.drawRect(left - 10, top - 5, right + 10, bottom + 5, paint);
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(left - 9, top - 4, right + 9, bottom + 4, paint);
		paint.setStrokeWidth(1);
		paint.setColor(textColor);
		paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.text_size_11));
		// The baseline is placed one text height below the top, so the glyphs sit inside the box.
		canvas.drawText(text, left, height + top, paint);

		paint.setColor(color);
	}

	/**
	 * Puts the price box 10 px inside the left padding, vertically centred on the horizontal line.
	 */
	private void drawPriceLabel(int kLineIndex, int closeY, Canvas canvas) {
		String text = formatPrice(kLineIndex);
		int color = paint.getColor();

		Rect bounds = new Rect();

		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.text_size_11));
		paint.getTextBounds(text, 0, text.length(), bounds);
		paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		final int width = bounds.right - bounds.left;
		final int height = bounds.bottom - bounds.top;

		float left = getPaddingLeft() + 10;
		float top = closeY - height / 2;
		float right = left + width + 10;
		float bottom = top + height;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(borderColor);
		canvas.drawRect(left - 10, top - 5, right + 10, bottom + 5, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawRect(left - 9, top - 4, right + 9, bottom + 4, paint);
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.text_size_11));

		canvas.drawText(text, left, height + top, paint);

		paint.setColor(color);
	}

	/**
	 * Clamps the index into the K-line data and formats that row's close price with the stock's
	 * decimal length; returns an empty string when there is no model.
	 */
	private String formatPrice(int kLineIndex) {
		StockVo model = holder.getDataModel();
		if (model == null) {
			return "";
		}
		int[][] klineData = model.getKDataMa();
		if (kLineIndex < 0) {
			kLineIndex = 0;
		} else if (kLineIndex >= klineData.length) {
			kLineIndex = klineData.length - 1;
		}
		int dec = model.getDecimalLen();
		return PriceFormat.format(klineData[kLineIndex][4],dec);
	}

	/**
	 * Column 0 of a row holds the date; periods up to 5 use DebugLog.formatTime, and larger
	 * periods are parsed as yyyyMMdd and printed as yyyy-MM-dd.
	 */
	private String formatDate(int kLineIndex) {
		StockVo model = holder.getDataModel();
		if (model == null) {
			return null;
		}
		int[][] klineData = model.getKDataMa();
		if (kLineIndex < 0) {
			kLineIndex = 0;
		} else if (kLineIndex >= klineData.length) {
			kLineIndex = klineData.length - 1;
		}
		String result;
		int date = klineData[kLineIndex][0];
		// 周期值不大于5时按时间格式显示，否则显示yyyy-MM-dd日期
		if (holder.getKLinePeriodValue() <= 5) {
			result = DebugLog.formatTime(date);
		} else {
			Date printDate = null;
			try {
				printDate = dateFormat.parse(String.valueOf(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			result = dashDateFormat.format(printDate);
		}
		return result;
	}

	/**
	 * WHITE selects the light colours and any other look selects the dark ones; the new colours
	 * appear from the next draw.
	 */
	public void applyLookFace(LookFace lf){

		if(lf == LookFace.WHITE){
			moveLineColor = ColorUtil.getColor(R.color.move_line_color_white);
			textColor = ColorUtil.getColor(R.color.c_666);
			borderColor = ColorUtil.getColor(R.color.kchart_indicator_border_color_white);
			fillColor = ColorUtil.getColor(R.color.kchart_indicator_fill_color_white);
		}else{
			moveLineColor = ColorUtil.getColor(R.color.move_line_color_black);
			textColor = ColorUtil.getColor(com.pakh.app.sdk.R.color.white);
			borderColor = ColorUtil.getColor(R.color.kchart_indicator_border_color_black);
			fillColor = ColorUtil.getColor(R.color.kchart_indicator_fill_color_black);
		}
	}
}
