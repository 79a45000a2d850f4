/*
 * Draws a quote header above a gridded chart with two line series. The header shows the stock
 * name, current price, change and change percent. Each onDraw rebuilds its paths, fixes the
 * drawing area and paints the background. It then derives the vertical scale from both series
 * through computeRange, colours the price against baseValue, and draws a four-by-four grid before
 * plotting both series.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.format.AppLogger;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;

public class TradeFenshiView extends View {

	public static final Typeface serifTypeface = Typeface.create(Typeface.SERIF,
			Typeface.NORMAL);
	public static final Typeface serifTypefaceAlt = Typeface.create(
			Typeface.SERIF, Typeface.NORMAL);

	/**
	 * Reference level for the header colour: one colour when the price is above it, another when
	 * below, and black when equal.
	 */
	private double baseValue;
	
	/**
	 * Index 0 is the price, 1 the change and 2 the change percent, in the same order as labels.
	 */
	private double[] quoteValues = new double[] { 0, 0, 0};
	private String[] labels = new String[] { "现价", "涨跌", "涨跌幅" };
	/**
	 * Points are spaced width/240 apart, so 241 values span the full chart; for a width of 480
	 * that is 2 px per point.
	 */
	private double[] seriesOne = new double[] { 0, 0 };
	private double[] seriesTwo = new double[] { 0, 0 };
	private double[] yLabels;

	private Paint paint;
	private Path pathOne;
	private Path pathTwo;
	private StockInfo quote;
	private Rect rect ;
	private String stockName;
	private int largeTextSize = 13;
	private int smallTextSize = 11;
	private int baseHeight;
	private int baseTop;
	private int baseWidth;
	private int baseLeft;

	private int lineSpacing;

	public TradeFenshiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetPaths();
	}

	public TradeFenshiView(Context context) {
		super(context);
		resetPaths();
	}

	private void resetPaths() {
		pathTwo = new Path();
		rect = new Rect();
		pathOne = new Path();
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		resetPaths();
		canvas.getClipBounds(rect);
		int top = rect.top;
		int left = rect.left;
		int width = rect.width();
		int height = rect.height();
		// The first draw records the area. Any later clip that is narrower or shorter is replaced
		// by the recorded area, while a larger clip is used as is but never recorded.
		if (baseWidth == 0) {
			baseWidth = width;
			baseTop = top;
			baseHeight = height;
			baseLeft = left;
		} else if (width < baseWidth || height < baseHeight) {
			width = baseWidth;
			top = baseTop;
			height = baseHeight;
			left = baseLeft;
		}
		paint.setTextSize(smallTextSize);
		paint.setTypeface(serifTypeface);
		paint.setAntiAlias(true);

		drawBackground(canvas, paint, left, top, width, height);
		computeRange();
		initLineSpacing(paint);
		int x = left;
		// Baseline of the first header row, which holds the name and the price; the second row
		// sits lineSpacing (22) lower.
		int y = top + 16;
		if (!TextUtils.isEmpty(stockName)) {
			if (AppLogger.debugEnabled) {
				Log.d("TradeFenshiView", "StockName: " + stockName);
			}
			x = left + 5;
			// 显示股票名称
			paint.setAntiAlias(true);
			paint.setTextSize(largeTextSize);
			paint.setColor(0xff0000ee);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(stockName, x, y, paint);
		}
		x = left;
		int perWidth = width;
		int segAdjust = perWidth / 4;
		// 绘制头部
		paint.setTextSize(largeTextSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.BLACK);
		
		// The price label goes at the half-width mark, and its value is drawn at three quarters on
		// the same row, at y - lineSpacing after y moves down.
		canvas.drawText(labels[0], x + perWidth / 2, y, paint);
		y += lineSpacing;
		canvas.drawText(labels[1], x + 5, y, paint);
		canvas.drawText(labels[2], x + perWidth / 2, y, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		segAdjust = perWidth / 4;
		if (quoteValues[0] > baseValue) {
			paint.setColor(-1766110);
		} else {
			if (quoteValues[0] < baseValue) {
				paint.setColor(-16155611);
			} else {
				paint.setColor(-16777216);
			}
		}
		
		// Uses the stock-specific formatter when code info exists, otherwise the fixed two-decimal
		// format.
		if (quote != null && quote.getCodeInfo() != null) {
			canvas.drawText(
					StringUtils.formatPrice(quote.getCodeInfo(), quoteValues[0]), x
							+ perWidth * 3 / 4, y - lineSpacing, paint);
		} else
			canvas.drawText(priceFormat.format(quoteValues[0]), x
					+ perWidth * 3 / 4, y - lineSpacing, paint);
		segAdjust = perWidth / 4;
		Paint textPaint = paint;
		if (quote != null && quote.getCodeInfo() != null)
			canvas.drawText(StringUtils.formatPrice(quote.getCodeInfo(), quoteValues[1]), x + segAdjust, y,
					textPaint);
		else
		{ 
			canvas.drawText(priceFormat.format(quoteValues[1]), x + segAdjust, y,
					textPaint);
		}
		segAdjust = perWidth * 3 / 4;
		// The percentage always uses two decimals plus "%"; for example 1.234 becomes "1.23%".
		canvas.drawText(priceFormat.format(quoteValues[2]) + "%", x + segAdjust, y,
				textPaint);
		int diagramX = left;
		// The chart starts two line spacings (44 px) below the top, under the two header rows.
		int diagramY = (top + lineSpacing * 2);
		int end_x = diagramX + width;
		int end_y = top + height;
		float space = (end_x - diagramX);
		float chartHeight = (end_y - diagramY);
		// Never zero when the series values are finite, because computeRange spreads a flat series
		// by ±1.
		float maxRange = (float) (yLabels[0] - yLabels[4]);
		paint.setColor(-10066330);
		paint.setAntiAlias(false);
		// Paint is still in STROKE style from drawBackground, so this draws only the chart frame.
		canvas.drawRect(diagramX, diagramY, end_x, end_y, paint );
		for (int i = 1; i < 4; i++) {
			canvas.drawLine(diagramX, diagramY + i * chartHeight / 4, end_x, diagramY + i
					* chartHeight / 4, paint);
		}

		for (int i = 1; i < 4; i++) {
			canvas.drawLine(diagramX + i * space / 4, diagramY, diagramX + i
					* space / 4, end_y, paint);
		}

		paint.setColor(Color.BLUE);  //曲线颜色
		// A value equal to yLabels[4] maps to end_y and one equal to yLabels[0] maps to diagramY;
		// for example a range of 9..11, chartHeight 200 and end_y 300 put 10 at y=200.
		pathOne.moveTo(diagramX, (float) (end_y - chartHeight * (seriesOne[0] - yLabels[4]) / maxRange));
		for (int i = 1; i < seriesOne.length; i++) {
			pathOne.lineTo( diagramX +  (i * space / 240), (float) (end_y - chartHeight * (seriesOne[i] -  yLabels[4]) / maxRange));
		}
		canvas.drawPath(pathOne, paint);
		paint.setColor(Color.CYAN);
		pathTwo.moveTo(diagramX, (float) (end_y - chartHeight * (seriesTwo[0] - yLabels[4]) / maxRange));
		for (int i = 1; i < seriesOne.length; i++) {
			pathTwo.lineTo( diagramX +  (i * space / 240), (float) (end_y - chartHeight * (seriesTwo[i] -  yLabels[4]) / maxRange));
		}
		canvas.drawPath(pathTwo, paint);
	}

	/**
	 * Fills yLabels with five evenly spaced levels from the largest value (index 0) down to the
	 * smallest (index 4) across both series. For example, a max of 12 and a min of 8 give 12, 11,
	 * 10, 9, 8.
	 */
	private void computeRange() {
		// The names are swapped: pMin ends up holding the maximum and pMax the minimum.
		// -Double.MAX_VALUE is the most negative value, so any series value raises the top.
		double pMin = -Double.MAX_VALUE;
		double pMax = Double.MAX_VALUE;
		for (int i = 0; i < seriesOne.length; i++) {
			if (pMin < seriesOne[i]) {
				pMin = seriesOne[i];
			}
			if (pMax > seriesOne[i]) {
				pMax = seriesOne[i];
			}
		}
		for (int i = 0; i < seriesTwo.length; i++) {
			if (pMin < seriesTwo[i]) {
				pMin = seriesTwo[i];
			}
			if (pMax > seriesTwo[i]) {
				pMax = seriesTwo[i];
			}
		}
		// A flat series, such as all values 10, becomes the range 11..9 so that the vertical scale
		// never divides by zero.
		if (pMin == pMax) {
			pMin++;
			pMax--;
		}
		double size = (pMin - pMax) / 4.0;
		yLabels = new double[5];

		for (int i = 0; i < 4; i++) {
			yLabels[i] = pMin - i * size;
		}
		yLabels[4] = pMax;
	}
	
	private void initLineSpacing(Paint paint) {
		// Fixed at 22 px; the paint argument does not affect it.
		lineSpacing = 22;
	}

	/**
	 * Fills the area, then outlines it in black. Paint is left in STROKE style for the rest of
	 * onDraw.
	 */
	private void drawBackground(Canvas canvas, Paint paint, int aStartX, int aStartY, int aWidth, int aHeight) {
		paint.setColor(-1250068);
		paint.setStyle(Paint.Style.FILL);
		RectF rect = new RectF(aStartX, aStartY, aStartX + aWidth, aStartY + aHeight);
		canvas.drawRect(rect, paint);
		paint.setColor(-16777216);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(rect, paint);
	}

	/**
	 * Always two decimals; for example 3.456 is shown as "3.46".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");

}
