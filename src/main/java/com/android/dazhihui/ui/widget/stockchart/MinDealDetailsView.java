/*
 * Draws a trade-detail table: a header row of five titles, then one row for each record in the
 * stock's deal history, with a horizontal line under each row. onDraw takes the deal list and
 * decimal precision from the container's data model and calls drawTable. If the drawn height
 * differs from the cached height, onDraw writes it into the LinearLayout params so the view grows
 * to fit all rows. setHolder must run before the first draw, since onDraw reads through
 * chartContainer. Colours come from setLookFace, which the constructor calls once.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;

import java.util.List;

class MinDealDetailsView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect textBounds = new Rect();
	private Paint.FontMetricsInt fontMetrics;

	private int viewWidth;// 控件宽度
	private int rowHeight;// 行高
	private int paddingX;// x方向偏移量
	private int textColor; // 文本颜色
	private int lineColor = Color.GRAY; // 线条颜色
	private int highlightColor; // 高亮显示文本颜色
	
	private int textSize;// 默认文本大小
	private int smallTextSize;// 比较小的文本大小
	private int columnOffset; // 列与列的偏移量

	/**
	 * Last known table height; onSizeChanged overwrites it with the real height, and reset sets it
	 * to 0.
	 */
	private int measuredHeight;// 计算出来的控件高度
	private MinChartContainer chartContainer;
	private LookFace lookFace;
	/**
	 * Each record is read by index: 0 is formatted as a time, 1 as a price, 2 and 5 are printed
	 * raw, and 6 is a 1-based index into dealTypes.
	 */
	private List<int[]> dealList;// 分时成交明细列表数据

	private String[] dealItems;// 明细标题
	private String[] indexItems;// 指标数据
	private String[] dealTypes;// 状态
	
	/**
	 * Replaced in onDraw by the stock's decimal length whenever a data model is present.
	 */
	private int precision = 2;// 精确到小数点后几位

	public MinDealDetailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dealItems = getResources().getStringArray(R.array.minute_deals_item);
		indexItems = getResources().getStringArray(R.array.minute_index_item);
		dealTypes = getResources().getStringArray(R.array.minute_deals_type);

		rowHeight = getResources().getDimensionPixelOffset(com.gw.live.R.dimen.dip45);
		paddingX = getResources().getDimensionPixelOffset(R.dimen.dip5);
		smallTextSize = getResources().getDimensionPixelSize(R.dimen.dip12);
		textSize = getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip15);
		columnOffset = getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip35);

		// Sets the line and text colours before the first draw.
		setLookFace(AppConfig.getInstance().getLookFace());
	}

	public MinDealDetailsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MinDealDetailsView(Context context) {
		this(context, null, 0);
	}
	
	/**
	 * 绘制分时成交
	 * 
	 * @param canvas
	 *            画布
	 */
	public int drawTable(Canvas canvas) {
		// Returns the table's bottom edge, rowHeight times (1 + number of records); for example, a
		// 90px row and 3 records give 360.
		int y = 0;
		int width = viewWidth;
		paint.setStrokeWidth(1f);
		paint.setTextSize(textSize);
		paint.setColor(lineColor);
		canvas.drawLine(0, y, width, y, paint);

		paint.setTextAlign(Align.LEFT);
		fontMetrics = paint.getFontMetricsInt();
		paint.setColor(textColor);
		// Only the first title is measured, and its height is reused to place every header title.
		paint.getTextBounds(dealItems[0], 0, dealItems[0].length(), textBounds);
		// Centres the text box in the row; ascent is negative, so subtracting it moves the
		// baseline down to the top of the glyphs.
		canvas.drawText(dealItems[0], paddingX, y + (rowHeight - textBounds.height()) / 2 - fontMetrics.ascent, paint);

		paint.setTextAlign(Align.CENTER);
		canvas.drawText(dealItems[2], width / 2, y + (rowHeight - textBounds.height()) / 2 - fontMetrics.ascent, paint);
		// Five columns: left-aligned at paddingX, centred at width/2 minus and plus 2*columnOffset
		// and at width/2, and right-aligned at width-paddingX.
		canvas.drawText(dealItems[1], width / 2 - columnOffset * 2, y + (rowHeight - textBounds.height()) / 2 - fontMetrics.ascent, paint);
		canvas.drawText(dealItems[3], width / 2 + columnOffset * 2, y + (rowHeight - textBounds.height()) / 2 - fontMetrics.ascent, paint);

		paint.setTextAlign(Align.RIGHT);
		canvas.drawText(dealItems[4], width - paddingX, y + (rowHeight - textBounds.height()) / 2 - fontMetrics.ascent, paint);

		y += rowHeight;
		paint.setColor(lineColor);
		canvas.drawLine(0, y, width, y, paint);

		// 画具体交易明细数据
		paint.setTextSize(smallTextSize);
		for (int i = 0; i < dealList.size(); i++) {
			paint.setTextAlign(Align.LEFT);
			fontMetrics = paint.getFontMetricsInt();
			paint.setColor(textColor);
			// Baseline set to half the free space plus the text size; for example, a 90px row with
			// 24px text puts the baseline 57px below the row top.
			canvas.drawText(PriceFormatter.formatTime(dealList.get(i)[0]),paddingX, y + (rowHeight - smallTextSize) / 2 + smallTextSize,paint);

			paint.setTextAlign(Align.CENTER);
			canvas.drawText(dealList.get(i)[2] + "", width / 2, y + (rowHeight - smallTextSize) / 2 + smallTextSize, paint);
			canvas.drawText(PriceFormatter.formatPrice(dealList.get(i)[1], precision) + "", width / 2 - columnOffset * 2, y	+ (rowHeight - smallTextSize) / 2 + smallTextSize, paint);
			canvas.drawText(dealList.get(i)[5] + "",width / 2 + columnOffset * 2, y + (rowHeight - smallTextSize) / 2 + smallTextSize, paint);

			paint.setTextAlign(Align.RIGHT);
			if (lookFace == LookFace.WHITE) {
				paint.setColor(highlightColor);
			}
			// The type value must lie between 1 and dealTypes.length; for example, 1 selects
			// dealTypes[0].
			canvas.drawText(dealTypes[dealList.get(i)[6] - 1], width - paddingX,y + (rowHeight - smallTextSize) / 2 + smallTextSize, paint);

			y += rowHeight;
			paint.setColor(lineColor);
			canvas.drawLine(0, y, width, y, paint);
		}

		return y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
		// With no data model, the previously stored dealList and precision are kept.
		StockVo stockVo = chartContainer.getHolder().getDataModel();
		if (stockVo != null) {
			dealList = stockVo.getDealHistory();
			precision = stockVo.getDecimalLen();
		}
		// With nothing to draw, the table is skipped and the height is left unchanged.
		if ((dealList == null) || (dealList.size() == 0)) {
			return;
		}
		int measuredHeight = drawTable(canvas);
		// Layout is requested only when the height changes, so each redraw does not trigger
		// another layout; the parent params are cast to LinearLayout.LayoutParams.
		if (measuredHeight != this.measuredHeight) {
			this.measuredHeight = measuredHeight;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
			lp.height = this.measuredHeight;
			requestLayout();
		}

	}

	public void setHolder(MinChartContainer cc) {
		this.chartContainer = cc;
	}

	/**
	 * 设置当前的皮肤
	 * 
	 * @param currentFace
	 *            皮肤类型
	 */
	public void setLookFace(LookFace currentFace) {
		this.lookFace = currentFace;
		if (currentFace == LookFace.BLACK) {
			this.lineColor = 0xFF3A3A3B;
			this.textColor = getResources().getColor(com.gw.live.R.color.gray);
		} else {
			this.textColor = 0xFF222222;
			this.lineColor = 0xFFD6D6D6;
			this.highlightColor = 0xFF666666;
		}
		// postInvalidate queues a redraw so that the new colours take effect.
		postInvalidate();
	}

	/**
	 * 重置视图状态
	 */
	public void reset() {
		// A zero height differs from any drawn table height, so the next draw writes the height
		// into the layout params again.
		this.measuredHeight = 0;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before the first size change viewWidth is 0, so every column would collapse to the left
		// edge.
		viewWidth = w;
		this.measuredHeight = h;
	}
}
