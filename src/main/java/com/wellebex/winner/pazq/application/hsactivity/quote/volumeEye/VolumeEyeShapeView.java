/*
 * Draws a candle chart with signal markers from a VolumeEyePacket. setData stores the packet,
 * marks the window start as unknown and schedules a redraw. onDraw then calls drawChart, which
 * reserves label and date margins and draws the border and dashed grid. It scales prices between
 * the window's max and min, writes the price labels and the start and end dates, and draws each
 * candle with its signal shape. drawChart moves the packet's shared cursor with setIndex
 * throughout, so the packet's current index after a draw is the last record visited.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.volumeEye;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.common.net.protocol.packet.quote.VolumeEyePacket;
import com.wellebex.common.net.protocol.packet.quote.data.VolumeEyeDayData;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;

// 量眼看盘 形态

public class VolumeEyeShapeView extends View {

	private Context context;
	private VolumeEyePacket data;
	// 画笔
	private Paint paint = new Paint();
	private boolean labelOnLeft = false;

	/**
	 * firstIndex of -1 means the window start is recomputed on the next draw from the data size.
	 */
	private int firstIndex = 0, pendingIndex = 0;

	public VolumeEyeShapeView(Context context) {
		super(context);
		this.context = context;
	}

	public VolumeEyeShapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setData(VolumeEyePacket volumeEyeData) {
		// A null or empty packet is ignored, so the last good chart stays on screen.
		if (volumeEyeData != null && volumeEyeData.getDataSize() > 0) {
			data = volumeEyeData;
			firstIndex = -1;
			// postInvalidate, unlike invalidate, may be called from a thread other than the UI
			// thread.
			this.postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data != null) {
			drawChart(0, 0, getWidth(),
					getHeight(), canvas, paint);
		}
	}

	/**
	 * 绘制一幅量眼看盘图形 [x,y]表示起始点、[width，height]表示绘图区域大小 canvas
	 * 是用来绘制的工具类， paint是用来绘制的工具类
	 */
	private void drawChart(int x, int y, int width, int height, Canvas canvas,
			Paint paint) {
		if (canvas == null || data == null) {
			return;
		}
		// 计算K线区的顶部坐标系、底部坐标系和右侧坐标系
		if (!labelOnLeft) {
			// With labels outside the box, a left margin as wide as "00000.00" plus 2 px is
			// reserved, and the labels are right-aligned into it.
			int maxStrWidth = (int) (paint.measureText("00000.00") + 2);
			x += maxStrWidth;
			width -= maxStrWidth;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Reserves a strip at the bottom, one text line plus 2 px tall, for the date row.
		height -= ((int) Math.abs(fm.descent - fm.top) + 2);
		// 绘制背景边框
		paint.setColor(ColorUtil.borderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		// The -1 keeps the right and bottom edges inside the drawing area.
		canvas.drawRect(x, y, x + width - 1, y + height - 1, paint);

		// 绘制虚线
		PathEffect effects = new DashPathEffect(new float[] { 2, 2 }, 1);
		paint.setPathEffect(effects);
		// Draws three dashed lines at quarter heights; for a height of 200 they fall at y+50,
		// y+100 and y+150.
		for (int i = 1; i < 4; i++) {
			canvas.drawLine(x, y + height * i / 4, x + width, y + height * i
					/ 4, paint);
		}
		paint.setPathEffect(null);

		if (data.getDataSize() <= 0) {
			return;
		}
		// 获取数据的精度
		DecimalFormat dataFormat = NumberFormats.getPriceFormat(data.getAnsInfo());
		float price_unit = NumberFormats.getInstance().getSecuTypeInfo(data.getAnsInfo().getCodeType()).priceUnit;
		// 必要时缩小柱体宽度，并计算最大柱状数量
		if(data.getDrawSettings().getCandleWidth() > getWidth()/15){
			data.getDrawSettings().setCandleWidth((byte) (data.getDrawSettings().getCandleWidth()-2));
		}
		// Each candle takes its width plus 1 px of gap; a 280 px area with 6 px candles holds 40.
		int maxCandleCount = width / (data.getDrawSettings().getCandleWidth() + 1);
		int displayCandleLen = data.getDrawSettings().getCandleWidth();
		if (firstIndex < 0) {
			// Starts the window far enough back to show the most recent candles. With fewer
			// records than maxCandleCount it starts at the first record.
			firstIndex = Math.max(0, data.getDataSize() - maxCandleCount);
		}

		// 循环读出并绘制数据
		// 计算max,min值
		data.setIndex(firstIndex);
		// Dividing by price_unit turns raw integer prices into real prices. The range is taken
		// over every record from firstIndex to the end of the data.
		float max = data.getCurrentData().getMaxPrice() / price_unit, min = data.getCurrentData().getMinPrice()
				/ price_unit;
		for (int i = firstIndex; i < data.getDataSize(); i++) {
			data.setIndex(i);
			// 求k线图中的各自最高点与最低点
			if ((data.getCurrentData().getMaxPrice() / price_unit) > max)
				max = data.getCurrentData().getMaxPrice()
						/ price_unit;
			if (min > (data.getCurrentData().getMinPrice() / price_unit))
				min = data.getCurrentData().getMinPrice() / price_unit;

		}

		// 计算文字矩阵边框，以提供显示文字时的宽度、高度
		Rect tRectHelp = new Rect();
		// The height of the digits "1234" serves as the line height for labels and dates.
		paint.getTextBounds("1234", 0, 4, tRectHelp);
		int f_h = tRectHelp.height();
		// 绘制k线左侧的数字比率标识
		if (dataFormat != null) {
			paint.setColor(ColorUtil.labelColor);
			paint.setAntiAlias(true);

			int tempX;
			if (labelOnLeft) {
				paint.setTextAlign(Paint.Align.LEFT);
				tempX = x + 1;
			} else {
				paint.setTextAlign(Paint.Align.RIGHT);
				tempX = x - 1;
			}
			canvas.drawText(dataFormat.format(max), tempX, y + f_h, paint);
			// The middle label is drawn only when the chart is taller than three text lines, so
			// labels don't overlap.
			if (height > f_h * 3) {
				canvas.drawText(dataFormat.format((max - min) / 2 + min),
						tempX, y + height / 2 + f_h / 2, paint);
			}
			canvas.drawText(dataFormat.format(min), tempX, y + height, paint);
		}
		// 绘制K线下面的日期
		data.setIndex(firstIndex);
		// The modulo keeps only the lowest eight decimal digits of the date value.
		String dateStart = String.valueOf(data.getCurrentData().getDate() % 100000000L);
		String dateEnd;
		// The end label uses the record just after the visible window when one exists, otherwise
		// the last record.
		if ((firstIndex + maxCandleCount) < data.getDataSize()) {
			data.setIndex(firstIndex + maxCandleCount);
			dateEnd = String.valueOf(data.getCurrentData().getDate() % 100000000L);
		} else {
			data.setIndex(data.getDataSize() - 1);
			dateEnd = String.valueOf(data.getCurrentData().getDate() % 100000000L);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(dateStart, x, y + height + f_h, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(dateEnd, x + width, y + height + f_h, paint);
		// 绘制K线
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);

		// Stops at whichever comes first, a full window or the end of the data.
		for (int i = firstIndex; i < firstIndex + maxCandleCount
				&& i < data.getDataSize(); i++) {
			data.setIndex(i);
			VolumeEyeDayData investDayData = data.getCurrentData();
			// 绘制K线
			float openPrice = investDayData.getOpenPrice()
					/ price_unit;
			float closePrice = investDayData.getClosePrice()
					/ price_unit;
			float highPrice = investDayData.getMaxPrice() / price_unit;
			float lowPrice = investDayData.getMinPrice() / price_unit;

			// 计算实体的中心线点的横坐标
			int line_x = x + (displayCandleLen + 1) * (i - firstIndex)
					+ (displayCandleLen + 1) / 2;
			// line_x centers the candle in its slot: with x=60, width 5 and slot 2, it is
			// 60+6*2+3=75. The body height is the open-close gap scaled by height/(max-min).
			int entity_h = (closePrice > openPrice) ? (int) ((((closePrice - openPrice)) * height) / (max - min))
					: (int) ((((openPrice - closePrice)) * height) / (max - min));

			int entity_y;
			// The y axis is inverted, max at the top, so the body's top is the higher of open and
			// close.
			if (closePrice > openPrice) {
				entity_y = (int) (y
						+ ((max - closePrice) * height) / (max - min));
			} else {
				entity_y = (int) (y
						+ ((max - openPrice) * height) / (max - min));
			}
			// 计算上影线的顶部坐标
			int top_y = (int) (y + ((max - highPrice) * height)
					/ (max - min));
			// 计算下影线的底部坐标
			int bottom_y = (int) (y + ((max - lowPrice) * height)
					/ (max - min));
			// 计算实体的起始横坐标
			int entity_x = line_x - (displayCandleLen - 1) / 2;

			// 按K线颜色绘制
			paint.setColor(investDayData.getCandleColor() | 0xff000000);
			// 阳线
			if (closePrice > openPrice) {
				// Draws the upper wick down to the body, then the lower wick from the body's
				// bottom.
				canvas.drawLine(line_x, top_y, line_x, entity_y, paint);
				canvas.drawLine(line_x, entity_y + entity_h, line_x, bottom_y,
						paint);
				canvas.drawRect(entity_x, entity_y, entity_x + displayCandleLen,
						entity_y + entity_h, paint);
			}
			// 平线(开盘价等于收盘价)
			else if (StringUtils.isZero(closePrice - openPrice)) {
				// This branch is reached only when close is not above open. It draws one full wick
				// and a horizontal bar at the open level.
				canvas.drawLine(line_x, top_y, line_x, bottom_y, paint);
				canvas.drawLine(entity_x, entity_y, entity_x + displayCandleLen,
						entity_y, paint);
			}
			// 阴线
			else {
				canvas.drawLine(line_x, top_y, line_x, entity_y, paint);
				canvas.drawLine(line_x, entity_y + entity_h, line_x, bottom_y,
						paint);
				canvas.drawRect(entity_x, entity_y, entity_x + displayCandleLen,
						entity_y + entity_h, paint);
			}
			
			//绘制球形
			paint.setColor(investDayData.getSignalColor() | 0xff000000);
			// Signal and candle colors are OR-ed with 0xff000000 so they draw fully opaque. Type 1
			// draws a circle of radius 2.5 candle widths centered on the body. Type 2 repaints the
			// body in the signal color, and other types draw nothing.
			if (investDayData.getSignalType() == 1) {
				canvas.drawCircle(line_x, entity_h/2+entity_y, displayCandleLen*2.5f, paint);
			} else if( investDayData.getSignalType() == 2){
				canvas.drawRect(entity_x, entity_y, entity_x + displayCandleLen,
						entity_y + entity_h, paint);
			}

		}

	}

}
