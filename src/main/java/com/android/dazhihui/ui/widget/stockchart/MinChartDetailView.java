/*
 * Draws one row of cursor details under the minute chart. For the cursor's screen index it fetches
 * compact detail rows from the price view of the MinChartContainer held by the StockChartContainer
 * set with setHolder. It writes each label followed by its value in equal columns. Label colour
 * follows the look face read on every draw, and value colours come from the detail rows.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.gw.live.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

/**
 * 游标显示的细节
 * 
 */
public class MinChartDetailView extends View {

	/**
	 * Set by setHolder and dereferenced on each draw before any null check, so it must be set
	 * first.
	 */
	private StockChartContainer chartContainer;
	private Paint paint;
	private int textSize;
	private String[] labels;
	private Rect textBounds = new Rect();
	private int padding;
	/**
	 * Replaced on each draw according to the current look face.
	 */
	private int textColor = Color.WHITE;
	private LookFace lookFace;

	public MinChartDetailView(Context context) {
		super(context);
		init();
	}

	public MinChartDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MinChartDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.textSize = getResources().getDimensionPixelSize(R.dimen.minutewords_text_small);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setTextSize(textSize);
		this.labels = getResources().getStringArray(com.wellebex.winner.pazq.R.array.minutectrl_label);
		padding = getResources().getDimensionPixelSize(R.dimen.dip20);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//游标可见
		if(chartContainer.getMinChartContainer().getScreenIndex()>=0){
			StockVo stockVo = chartContainer.getDataModel();
			if(stockVo==null){
				return;
			}
			int width = getWidth();
			int height = getHeight();
			
			int[][] details = chartContainer.getMinChartContainer().getTreadPriceView().getCompactCursorDetails(chartContainer.getMinChartContainer().getScreenIndex());
			if(details!=null){
				// One equal column per label within the padded width; e.g. width 400, padding 20
				// and four labels give sep = 90.
				int sep = (width - padding*2)/labels.length;
				int tmpx = padding;
				// Centres the single text line vertically; drawing at tmpy - ascent puts the glyph
				// tops at tmpy.
				int tmpy = (height - textSize)/2;
				
				String value;
				//写标签
				paint.setTextSize(textSize);
				paint.setTextAlign(Paint.Align.LEFT);
				int ascent = (int) paint.getFontMetrics().ascent;
				
				lookFace = AppConfig.getInstance().getLookFace();
				if(lookFace == LookFace.BLACK){
					textColor = getResources().getColor(com.wellebex.winner.pazq.R.color.c_999);
				}else{
					textColor = getResources().getColor(com.wellebex.winner.pazq.R.color.c_666);
				}
				for(int i=0;i<labels.length;i++){
					tmpx = padding+i*sep;
					paint.setColor(textColor);
					value = "";
					if(i == 0){ //均价
						value = PriceFormatter.formatPrice(details[0][0], stockVo.getDecimalLen());
					}else if(i == 1){ //成交金额
						value = PriceFormatter.formatTurnover((long) details[1][0], (long) stockVo.getCurrentPrice());
					}else if(i == 2){ //量比
						value = PriceFormatter.formatPrice(details[2][0], stockVo.getDecimalLen());
					}else if(i == 3){ //换手
						value = String.valueOf(details[3][0]);
					}
					
					// On the white face the colour of the fourth value is replaced in the detail
					// rows before drawing.
					if(lookFace == LookFace.WHITE){
						details[3][1] = ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_333);
					}
					
					//画标签
					canvas.drawText(labels[i], tmpx, tmpy - ascent, paint);
					paint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
					// Values start 10 px right of the measured label.
					tmpx += textBounds.width() + 10;
					paint.setColor(details[i][1]);
					//画值
					canvas.drawText(value, tmpx, tmpy - ascent, paint);
				}
			}
		}
	}

	public void setHolder(StockChartContainer holder) {
		this.chartContainer = holder;
	}
}
