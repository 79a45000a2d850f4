/*
 * Draws the per-minute volume bars under the minute price chart, along with a grid, a title and
 * the largest bar's volume. updateVolumeData() must run first. It reads the container's data
 * model, turns cumulative volumes into per-minute volumes in volumeDeltas, keeps the prices for
 * colouring and records maxVolume. onDraw() then scales each bar against maxVolume through
 * updateScreenIndex(), while drawContent() paints a two-row, four-column grid. reset() clears the
 * arrays so no bars are drawn until the next update.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;

/**
 * 分时图下面成交量表头
 * 
 *
 */
public class MinChartTradeVolumnView extends MinStockChartBaseView {

	private int[] prices; // 当前价
	private int[] volumeDeltas; // 量
	private int textSize;//标题字体大小
	private int riseColor; //上涨颜色
	private int fallColor; //下跌颜色
	private int textColor;//顶部标题颜色
	/**
	 * Largest value in volumeDeltas and the divisor in updateScreenIndex(); it is
	 * Integer.MIN_VALUE after reset() and before any update.
	 */
	private int maxVolume;//成交量最大值
	/**
	 * Reused on every frame to measure the max-volume text.
	 */
	private Rect textBounds = new Rect();
	private boolean portrait = true;
	
	public MinChartTradeVolumnView(Context context){
		super(context);
	}
	
	public MinChartTradeVolumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MinChartTradeVolumnView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 初始化画笔
	 */
	@Override
	protected void initPaint(){
		super.initPaint();
		// Colours follow the app-wide look face at creation; setLookFace() can switch them later.
		setLookFace(AppConfig.getInstance().getLookFace());
		textSize = getResources().getDimensionPixelSize(R.dimen.text_size_11);
	}
	
	/**
	 * 设置画面颜色
	 */
	public void setLookFace(LookFace look){	
		// Only the grid and text colours differ between the two looks; the rise and fall colours
		// are the same resources in both branches.
		if (look == LookFace.BLACK) {
			gridColor = getResources().getColor(R.color.minute_bg_line_color_black);
			textColor = getResources().getColor(R.color.minute_volume_text_color_black);
			fallColor = getResources().getColor(R.color.trade_green);
			riseColor = getResources().getColor(R.color.trade_red);
		}else{
			gridColor = getResources().getColor(R.color.minute_bg_line_color_white);
			textColor = getResources().getColor(R.color.minute_volume_text_color_white);
			fallColor = getResources().getColor(R.color.trade_green);
			riseColor = getResources().getColor(R.color.trade_red);
		}
		
		// postInvalidate() schedules a redraw and may be called off the UI thread.
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (chartContainer == null)
			return;
		// The model is re-read from the container on every frame, so a replaced model is picked up
		// without another setter call.
		dataModel = chartContainer.getDataModel();
		if (dataModel == null)
			return;

		int[][] data = dataModel.getMinData();
		if (data == null)
			return;

		canvas.save();
		dataModel = chartContainer.getDataModel();
		if (dataModel == null){
			canvas.restore();
			return;
		}
		
		// Bars exist only after updateVolumeData() has filled the arrays; reset() sets them back
		// to null.
		if (volumeDeltas == null) {
			return;
		}
		
		int width = getWidth();
		int height = getHeight();
		int chartLeft = 0;
		int paddingLeft = getPaddingLeft();
		// When not in portrait, bars start after margin and the width loses margin plus 15dp;
		// otherwise they start at the left padding, never below 1px.
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {			
			chartLeft = paddingLeft + margin;
			width = getWidth()  - margin - StringUtil.dip2px(15f) ;
		} else {	
			if(paddingLeft == 0){
				paddingLeft = 1;
			}
			chartLeft = paddingLeft;
		}
		
		// Only the first getMinDataLength() entries are valid, as filled by updateVolumeData();
		// the arrays may be longer.
		int length = dataModel.getMinDataLength();
		if (length == 0) {
			canvas.restore();
			return;
		}
		
		int closePrice = dataModel.getCurrentPrice();
		for (int i = 0; i < length; i++) {
			// Points are spread over the whole session count rather than over the received points,
			// so a half-filled day fills half the width: chartLeft 1, width 242, getTotalCount()
			// 240 and i 120 give x = 121.
			int x = chartLeft + (width - 2) * i / dataModel.getTotalCount();
			int y = updateScreenIndex(volumeDeltas[i]);

			// The first bar compares with getCurrentPrice() and later bars with the previous
			// minute; an unchanged price counts as a rise.
			int color = 0;
			if (i == 0) {// 第一个量
				color = (prices[0] - closePrice >= 0) ? riseColor : fallColor;
			} else {
				color = (prices[i] - prices[i - 1] >= 0) ? riseColor : fallColor;
			}

			// The stroke width is saved and restored because paint is shared with the grid and
			// text drawing.
			float strokeWidth = paint.getStrokeWidth();
			paint.setColor(color);
			paint.setStrokeWidth(3);

			canvas.drawLine(x, y, x, height - 2,
					paint);
			paint.setStrokeWidth(strokeWidth);
		}
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);
		// A baseline of 2 - ascent puts the top of the glyphs 2px below the view's top edge.
		canvas.drawText("成交量", chartLeft+5  , 2 - paint.getFontMetrics().ascent, paint);
		
		String maxVolumnString = String.valueOf(maxVolume);
		paint.getTextBounds(maxVolumnString, 0, maxVolumnString.length(), textBounds);
		// Right-aligned by hand from the measured bounds, so the text ends 5px left of width minus
		// the right padding.
		canvas.drawText(maxVolumnString,  width- getPaddingRight() - textBounds.right - 5 , 2 - paint.getFontMetrics().ascent, paint);
		
		canvas.restore();
	}
	
	/**
	 * 获取成交量转化后y坐标（所有坐标系转换必须在这个方法中进行修改）
	 */
	private int updateScreenIndex(int volDelta) {
		int h = getHeight();
		// Scales the volume to the height and flips it, so larger volumes reach higher: h 101,
		// maxVolume 500 and volDelta 250 give 50, then y = 101 + 1 - 50 = 52. The bar then runs
		// down to height - 2.
		int y = (int) (volDelta * 1.f / maxVolume * (h - 1));
		// With maxVolume 0 the division result (infinite or NaN) is discarded and y is h - 2, so
		// the bar has no length.
		y = maxVolume == 0 ? h - 2 : h + 1 - y;
		return y;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		
		int chartLeft = paddingLeft;
		// Same landscape layout as onDraw(): start after margin and drop margin plus 15dp from the
		// width.
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {			
			chartLeft = paddingLeft + margin;
			width = getWidth()  - margin - StringUtil.dip2px(15f) ;	
		} else {	
			width = getWidth() ;	
			chartLeft = paddingLeft;
		}
		
		canvas.save();
		paint.setColor(gridColor);
		paint.setStyle(Paint.Style.STROKE);
		float strokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(gridLineWidth);

		// Half the inner height apart, so three horizontal lines land at the top, middle and
		// bottom. A quarter of the width apart, so five vertical lines border four columns. Each
		// line is shifted by 1px.
		int yBaseDistance = (height - paddingTop - paddingBottom) / 2;
		int xBaseDistance = (width - chartLeft - paddingRight) / 4;
		for (int i = 0; i < 3; i++) {			
			int y = i * yBaseDistance + paddingTop + 1;
			canvas.drawLine(chartLeft, y, width - paddingRight, y, paint);
		}

		for (int i = 0; i < 5; i++) {
			int x = i * xBaseDistance + chartLeft + 1;
			canvas.drawLine(x, paddingTop, x, height - paddingBottom, paint);
		}
		
		paint.setStrokeWidth(strokeWidth);
		canvas.restore();

	}
	
	/**
	 * 根据数据模型更新价格和每个点的成交量
	 */
	public void updateVolumeData() {
		if (chartContainer == null)
			return;
		dataModel = chartContainer.getDataModel();
		if (dataModel == null)
			return;

		int[][] data = dataModel.getMinData();
		if (data == null)	
			return;
		
		// Starts at the lowest int so the first point always replaces it; it stays there if there
		// are no points.
		maxVolume = Integer.MIN_VALUE;
		int[] volumes = dataModel.getMinTotalVolumes();
		// The arrays are reallocated only when the model's array length changes; otherwise they
		// are overwritten in place.
		if (prices == null || prices.length != data.length) {
			prices = new int[data.length];
			volumeDeltas = new int[data.length];
		}
		// getMinDataLength() must not exceed data.length or the volumes length, since both are
		// indexed by i.
		for (int i = 0; i < dataModel.getMinDataLength(); i++) {
			prices[i] = data[i][1];
			// 第一个点直接取该点成交量，其余取累计成交量之差
			if (i == 0) {
				volumeDeltas[i] = data[i][3]; 
			} else {
				// The per-minute volume is the change in cumulative volume; totals of 1200 then
				// 1500 give 300.
				volumeDeltas[i] = volumes[i]
						- volumes[i - 1];
			}
			if(volumeDeltas[i] > maxVolume){
				maxVolume = volumeDeltas[i];
			}
		}
		invalidate();
	}

	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
	}

	/** 换股票时清除上一只股票的成交量 */
	public void reset() {
		// Nulling volumeDeltas makes onDraw() stop before drawing any bars.
		prices = null;
		volumeDeltas = null;
		maxVolume = Integer.MIN_VALUE;
		invalidate();
	}
	
}
