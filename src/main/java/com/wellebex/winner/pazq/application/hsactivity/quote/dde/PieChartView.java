/*
 * Draws a pie chart from a list of slices. setData totals the slice values, stores each slice's
 * share in its ratio and requests a redraw. onDraw then sweeps one arc per slice clockwise from
 * the top and writes a white percentage label inside each slice of at least 5%. Ratios are filled
 * only by setData, so slices must reach the chart through it.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.dde;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.util.StringUtils;

import java.util.List;

public class PieChartView extends View {

	private List<Slice> data;

	private Paint paint;

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PieChartView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
	}

	/**
	 * 先计算百分比并刷新画面
	 */
	public void setData(List<Slice> data) {
		this.data = data;
		if (data != null && data.size() > 0) {
			double sum = 0;
			for (int i = 0; i < data.size(); i++) {
				sum += data.get(i).getValue();
			}
			for (int i = 0; i < data.size(); i++) {
				data.get(i).ratio = (float) (data.get(i).getValue() / sum);
			}
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.data != null && this.data.size() > 0) {
			int width = getWidth();
			int height = getHeight();

			// The pie fits the shorter side less a 10 px margin, with a 100 px floor; a 300x200
			// view gives 190.
			int diameter = Math.min(width, height) - 10;
			if (diameter < 100) {
				diameter = 100;
			}

			RectF rect = new RectF(5.0F, 5.0F, diameter, diameter);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1f);
			paint.setTextSize(16);
			paint.setTextAlign(Paint.Align.CENTER);

			// 270 degrees is the top of the circle, where the first slice starts.
			int sum = 270;

			double radius = diameter / 2;
			double labelRadius = 2 * radius / 3;

			for (int i = 0; i < data.size(); i++) {
				paint.setColor(data.get(i).getColor());
				// The sweep is rounded to whole degrees: a ratio of 0.25 gives 90.5, stored as 90.
				int percent = (int) (data.get(i).ratio * 360 + 0.5);
				canvas.drawArc(rect, sum, percent, true, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(StringUtils.dip2px(12));

				// The label sits at the slice's middle angle; a start of 270 with a sweep of 90
				// gives 315 degrees.
				double arc = Math.PI / 180 * (percent / 2 + sum);
				double xx = radius + Math.cos(arc) * labelRadius;
				double yy = radius + Math.sin(arc) * labelRadius;

				int value = (int) (data.get(i).ratio * 100);
				// The shown percentage is truncated, so a ratio of 0.049 gives 4 and gets no
				// label.
				if (5 <= value) {
					String text = String.valueOf((int) (data.get(i).ratio * 100))
							+ "%";
					canvas.drawText(text, (float) xx, (float) yy, paint);
				}

				sum += percent;
				// Keeps the running start angle within 0 to 359 as slices wrap past the top.
				sum = sum % 360;
			}
		}
	}

	public static class Slice {
		private float ratio;
		private int color;
		private double value;

		public Slice(int color, double value) {
			this.color = color;
			this.value = value;
		}

		public int getColor() {
			return color;
		}

		public double getValue() {
			return value;
		}
	}
}
