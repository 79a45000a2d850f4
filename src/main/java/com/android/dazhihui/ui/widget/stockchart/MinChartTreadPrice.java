/*
 * Draws the price half of the minute chart: the price line, the average-price line, a shaded area
 * under the price, optional bars about the middle line, and price and percent labels at the top,
 * middle and bottom. updateData() copies prices, average prices and per-minute volumes from the
 * data model. computePriceRange() then sets maxPrice and minPrice symmetric about
 * getCurrentPrice(), and onDraw() maps each point through priceToY() with that range.
 * drawContent() paints the grid. getDetailData() and getCompactCursorDetails() read the same
 * arrays to report one point's values and colours, so updateData() must have run first.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.gw.live.R;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

/**
 * 分时图表上半部，显示价格曲线
 * 
 *
 */
public class MinChartTreadPrice extends MinStockChartBaseView {

	private int[] prices; // 当前价
	private int[] avgPrices; // 平均价
	private int[] volumeDeltas; // 量
	private int maxPrice;//最大值和最小值
	private int minPrice;
	private int textSize;//标题字体大小
	private int shadowColor;
	private int topTextColor;//顶部标题颜色
	private int avgLineColor; //均线
	private int priceLineColor;//股价线
	private LookFace lookFace;
	/**
	 * drawWidth and chartLeft are recomputed from orientation by onDraw() on every frame.
	 */
	private int drawWidth;
	private int chartLeft;
	private float lineWidth;
	private Path pricePath = new Path();//股价曲线
	private Path avgPath = new Path();//均线
	private Rect textBounds = new Rect();
	private boolean portrait = true;
	private int defaultColor = 0x323E6AC5;
	/**
	 * A separate paint for the shaded area, so its shader never lands on the shared paint.
	 */
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path fillPath = new Path();
	private boolean inTrade = false;//是否在交易期间
	private int inTradeTextColor;//交易期间的颜色
	
	public MinChartTreadPrice(Context context){
		super(context);
	}
	
	public MinChartTreadPrice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MinChartTreadPrice(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 初始化画笔
	 */
	@Override
	protected void initPaint(){
		super.initPaint();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// setLookFace() sets a line-width table first and the table below then overrides it. At
		// creation, a screen at least 1080 wide with a non-white look gets 1.6, while later
		// setLookFace() calls give 1.8.
		setLookFace(AppConfig.getInstance().getLookFace());
		textSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
		lineWidth = getResources().getDimension(com.wellebex.winner.pazq.R.dimen.dip1);
		// A screen width of 0 keeps the 1dp dimension from resources. Otherwise wider screens get
		// thicker lines, and any look other than WHITE gets a slightly thinner one.
		if (AppConfig.getInstance().getScreenWidth() >= 1080) {
			lineWidth = 2;
			if(AppConfig.getInstance().getLookFace() != LookFace.WHITE){
				lineWidth = 1.6f;
			}
		} else if (AppConfig.getInstance().getScreenWidth() >= 720) {
			lineWidth = 1.3f;
			if(AppConfig.getInstance().getLookFace() != LookFace.WHITE){
				lineWidth = 1.1f;
			}
		} else if (AppConfig.getInstance().getScreenWidth() != 0) {
			lineWidth = 0.85f;
			if(AppConfig.getInstance().getLookFace() != LookFace.WHITE){
				lineWidth = 0.7525f;
			}
		}
	}

	
	/**
	 * 设置画面颜色
	 */
	public void setLookFace(LookFace look){
		lookFace = look;
		if (look == LookFace.BLACK) {
			gridColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_bg_line_color_black);
			topTextColor = getResources().getColor(com.pakh.app.sdk.R.color.white);
			avgLineColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_default_jj_color);
			priceLineColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_default_xj_color);
			shadowColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_shadow_color);//渐变效果的颜色
		}else{
			topTextColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_white_top_text);
			avgLineColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_white_jj_color);
			priceLineColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_white_xj_color);
			gridColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_bg_line_color_white);
			shadowColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_shadow_color);//渐变效果的颜色
		}
		// The same colour is used for both looks.
		inTradeTextColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_white_top_text);
		
		// The width choice reads the app-wide look face, not the look argument.
		if (AppConfig.getInstance().getScreenWidth() >= 1080) {
			lineWidth = 2;
			if(AppConfig.getInstance().getLookFace() != LookFace.WHITE){
				lineWidth = 1.8f;
			}
		} else if (AppConfig.getInstance().getScreenWidth() >= 720) {
			lineWidth = 1.3f;
			if(AppConfig.getInstance().getLookFace() != LookFace.WHITE){
				lineWidth = 1.1f;
			}
		} else if (AppConfig.getInstance().getScreenWidth() != 0) {
			lineWidth = 0.85f;
			if(AppConfig.getInstance().getLookFace() != LookFace.WHITE){
				lineWidth = 0.7525f;
			}
		}
		
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Without a container, the model given to setStockVo() is used.
		if(chartContainer!=null)//内置的时候
			dataModel = chartContainer.getDataModel();
		
		if (dataModel == null)
			return;
		int[][] data = dataModel.getMinData();
		// A zero getCurrentPrice() stops drawing here, which also keeps the percent calculations
		// below from dividing by zero.
		if (data == null || dataModel.getCurrentPrice() == 0) 
			return;

		canvas.save();
		// Orientation decides the layout and overrides any value given to setPortrait().
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			drawWidth = getWidth()  - margin - StringUtil.dip2px(15f) ;	
			chartLeft = getPaddingLeft() + margin;
			portrait = false;
		} else {	
			drawWidth = getWidth() ;	
			chartLeft = getPaddingLeft();
			if(chartLeft == 0){
				chartLeft = 1;
			}
			portrait = true;
		}

		if (dataModel == null || prices == null)
			return;

		pricePath.reset();
		avgPath.reset();
		fillPath.reset();
		
		int h = getHeight();
		//渐变过度
		fillPaint.setShader(new LinearGradient(chartLeft, h - 1, chartLeft, 1,
				shadowColor, shadowColor, Shader.TileMode.MIRROR));
		
		// The shaded area starts at the bottom left, rises to the first price, follows the price
		// points and drops to the bottom under the last point before close().
		fillPath.moveTo(chartLeft, h - 1);

		int len = dataModel.getMinDataLength();
		// range is maxPrice - minPrice from computePriceRange(); updateData() must have run so
		// that prices and range match.
		int range = maxPrice - minPrice;
		priceToY(prices[0] - minPrice, range);
		float y = priceToY(
				prices[0] - minPrice,
				range);
		fillPath.lineTo(chartLeft, y );
		
		for (int i = 0; i < len; i++) {
			// Points spread over drawWidth - 2 - chartLeft by getTotalCount(): chartLeft 1,
			// drawWidth 243 and point 120 of 240 give x = 121.
			float x =chartLeft + (drawWidth - 2 - chartLeft) * 1.0f
					* i / dataModel.getTotalCount();

			y = priceToY(prices[i] - minPrice, range);
			float y2 = priceToY(avgPrices[i] - minPrice,
					range);

			if (i == 0) {
				pricePath.moveTo(x, y);
				avgPath.moveTo(x, y2);
			} else {
				// Points after the first are placed 2px lower than priceToY() gives, on both lines
				// and on the shaded edge.
				pricePath.lineTo(x, y + 2);
				avgPath.lineTo(x, y2 + 2);// 下移2px
				//画阴影
				fillPath.lineTo(x, y+2);
			}
			int[] volumeDeltas = dataModel.getHsZdNum();
			int stockType = dataModel.getStockType();
			// These bars are drawn only for getStockType() 0 and only where the array has an entry.
			// They grow up or down from the middle line, and a negative value changes the colour.
			if (stockType == 0 && volumeDeltas != null  && volumeDeltas.length > 0  && i<volumeDeltas.length) {
				int py = deltaToY(volumeDeltas[i]);
				int color = 0xffff0101;
				if (volumeDeltas[i] < 0) {
					color = 0xff4ca927;
				}
				paint.setColor(color);
				
				canvas.drawLine(x, py, x, (getHeight() - 1) / 2 + 1, paint);
			} 
			
			if(i == (len - 1)){//最后一个点
				fillPath.lineTo(x, h - 1);
			}
			
		}
		
		fillPath.close();
		canvas.drawPath(fillPath, fillPaint);
		
		// The shared paint's stroke width is saved and restored around the two lines; the average
		// line is drawn first so the price line lies on top.
		float strokeWidth = paint.getStrokeWidth();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(avgLineColor);
		canvas.drawPath(avgPath, paint);
		paint.setColor(priceLineColor);
		canvas.drawPath(pricePath, paint);
		paint.setStrokeWidth(strokeWidth);
		//画分时图股价坐标
		int wrap = drawWidth - 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
		
		int value = minPrice;
		int closePrice = dataModel.getCurrentPrice();
		String priceString = PriceFormatter.formatPrice(value,
				dataModel.getDecimalLen());
		float f = 100f * Math.abs(value - closePrice)
				/ closePrice;
		String string = (int) (f * 10) / 10.0 + "%";

		string = "-" + string;

		if (dataModel.getStockType() == 0) {
			priceString = priceString.substring(0, priceString.length()
					- dataModel.getDecimalLen() - 1);
		}
		
		int textWidth = 0;
		int textHeight = textSize;
		paint.setTextSize(textSize);
		paint.getTextBounds(string, 0, string.length(),
				textBounds);
		textWidth = textBounds.width();
		paint.getTextBounds(priceString, 0, priceString.length(),
				textBounds);
		textWidth = textBounds.width();
		
		// There are three labels: i 0 at maxPrice, i 1 at the midpoint and i 2 at minPrice, from
		// value = maxPrice - range * i / 2. With the symmetric range from computePriceRange(), the
		// midpoint is getCurrentPrice().
		for (int i = 0; i < 3; i++) {
			value = maxPrice - (range * i / 2);

			// Negative levels get no label.
			if (value < 0)
				continue;

			// Rows sit at 2px, halfway, and h - textHeight - 3, so the bottom label stays inside
			// the view: h 200 and textSize 30 give 2, 84 and 167.
			int base = (h - textHeight - 5) * i / 2 + 2;

			priceString = PriceFormatter.formatPrice(value,
					dataModel.getDecimalLen());
			// Percent distance from getCurrentPrice() with one decimal: 1040 against 1000 gives
			// 4.0%. Only the bottom row gets a minus sign.
			f = 100f * Math.abs(value - closePrice)
					/ closePrice;
			string = String.format("%.1f", f) + "%";

			if (i == 2) {
				string = "-" + string;
			}

			// For stock type 0 the last getDecimalLen() + 1 characters are dropped, so a formatted
			// 12.34 with 2 decimals becomes 12.
			if (dataModel.getStockType() == 0) {
				priceString = priceString.substring(0, priceString.length()
						- dataModel.getDecimalLen() - 1);
			}

			// The top and bottom rows use fixed colours; the middle row uses inTradeTextColor
			// while inTrade is set, and topTextColor otherwise.
			paint.setColor(i < 1 ? 0xffef3939
					: (i == 1 ? (inTrade) ? inTradeTextColor : topTextColor : 0xff4ca927));
			int posY = base;

			// Portrait puts prices at x 2, and landscape shifts them right by chartLeft; the
			// middle row shows no percent in either.
			if (portrait) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(priceString, 2, posY
						- paint.getFontMetrics().ascent, paint);

				if (i != 1) {
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(string, wrap, posY
							- paint.getFontMetrics().ascent, paint);
				}
				
			} else {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(priceString, 2 + chartLeft, posY
						- paint.getFontMetrics().ascent, paint);
				if (i != 1) {
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(string, wrap, posY
							- paint.getFontMetrics().ascent, paint);
					
				}
			}
		}
		
		
		canvas.restore();

	}
	
	public void setInTrade(boolean inTrade){
		this.inTrade = inTrade;
	}
	
	private int deltaToY(int delta) {
		int h = getHeight();
		// Subtraction binds tighter than >>, so chartBottom is (h - 1) / 2 + 1, the middle line. A
		// delta of 120 reaches a quarter of the height minus 2: h 201 and delta 60 give 101 - 48 *
		// 60 / 120 = 77. Negative deltas land below the middle.
		int chartBottom = (h - 1 >> 1) + 1;
		int y = chartBottom
				- (((h >> 2) - 2) * delta / 120);
		return y;
	}

	/**
	 * 获取股价转化后y坐标（所有坐标系转换必须在这个方法中进行修改）
	 */
	private float priceToY(int priceIndex, int range) {
		int h = getHeight();
		// Negative offsets are clamped to 0, then the offset is scaled to h - 2 and flipped: h
		// 202, range 80 and priceIndex 40 give 100, then y = 202 - 100 - 2 = 100. maxPrice maps to
		// 0, minPrice maps to h - 2, and anything above the top is clamped to 0.
		float y = (h - 2) * (priceIndex >= 0 ? priceIndex : 0) * 1f
				/ range;
		y = (h - y - 2 > 0) ? (h - y - 2) : 0;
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
	
		// In landscape, paddingLeft itself is moved by margin, so every grid line below starts
		// after the margin, and a frame rectangle is drawn.
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {	
			width = getWidth()  - margin - StringUtil.dip2px(15f) ;	
			paddingLeft = getPaddingLeft() + margin;
			portrait = false;
		} else {	
			width = getWidth() ;	
			chartLeft = getPaddingLeft();
			if(chartLeft == 0){
				chartLeft = 1;
			}
			portrait = true;
		}
		
		canvas.save();
		paint.setColor(gridColor);
		paint.setStyle(Paint.Style.STROKE);
		float strokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(gridLineWidth);
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			canvas.drawRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom, paint);
		}
		
		

		// Quarters of the inner size give five horizontal and five vertical lines.
		int xBaseGap = (width - paddingLeft - paddingRight) / 4;
		int yBaseGap = (height - paddingTop - paddingBottom) / 4;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 5; i++) {
			// Y 坐标
			paint.setStrokeWidth(gridLineWidth);
			// The middle horizontal line is dashed (20px on, 10px off), twice as thick and in its
			// own colour. The path effect is cleared right after, because paint is shared and the
			// price lines would otherwise be dashed too.
			if (i == 2) {
				paint.setColor(getResources().getColor(com.wellebex.winner.pazq.R.color.minute_bg_center_line_color_white));
				paint.setStrokeWidth(2 * gridLineWidth);
				DashPathEffect effect = new DashPathEffect(new float[] { 20, 10 }, 0);
				paint.setPathEffect(effect);
				canvas.drawLine(paddingLeft, 2 * yBaseGap + paddingTop, 
						width - paddingRight, 2 * yBaseGap + paddingTop, paint);
				paint.setPathEffect(null);
				paint.setColor(gridColor);
			} else {
				paint.setColor(gridColor);
				int y = i * yBaseGap + paddingTop;
				// The other horizontal lines start 6px right of the left edge, and the vertical
				// lines start 6px below the top.
				canvas.drawLine(paddingLeft + 6, y, width - paddingRight, y, paint);
			}

			// X 坐标
			int x = i * xBaseGap + paddingLeft;
			paint.setStrokeWidth(gridLineWidth);
			canvas.drawLine(x, 6 + paddingTop, x, height - paddingBottom, paint);
		}

		paint.setStrokeWidth(strokeWidth);
		canvas.restore();


	}

	public void setStockVo(StockVo stockVo) {
		// updateData() replaces this model with the container's model when a container is set.
		this.dataModel = stockVo;
		updateData();
	}

	public StockVo getStockVo() {
		return this.dataModel;
	}

	/**
	 * 根据数据模型更新价格、均价和每个点的成交量
	 */
	public void updateData() {
		if(chartContainer!=null)
			dataModel = chartContainer.getDataModel();
		
		if (dataModel == null)
			return;

		int[][] data = dataModel.getMinData();
		if (data == null){
			invalidate();
			return;
		}

		// All three arrays are reallocated together, keyed on the length of avgPrices.
		if (avgPrices == null || avgPrices.length != data.length) {
			avgPrices = new int[data.length];
			prices = new int[data.length];
			volumeDeltas = new int[data.length];
		}
		int[] volumes = dataModel.getMinTotalVolumes();
		// The loop bound getMinDataLength() must not exceed data.length or the volumes length.
		for (int i = 0; i < dataModel.getMinDataLength(); i++) {
			prices[i] = data[i][1];
			avgPrices[i] = data[i][2];			
			
			// 第一个点直接取该点成交量，其余取累计成交量之差
			if (i == 0) {
				volumeDeltas[i] =  data[i][3]; 
			} else {
				// Cumulative totals of 1200 then 1500 give a per-minute volume of 300.
				volumeDeltas[i] = volumes[i] - volumes[i - 1];
			}
		}
		
		// The range is computed before the redraw so that onDraw() maps points with it.
		computePriceRange();
		invalidate();
	}
	
	public int[][] getDetailData(int index) {
		int[][] details = null;
		// chartContainer must be set, because it is dereferenced without a check.
		dataModel = chartContainer.getDataModel();
		if (dataModel == null) {
			return details;
		}
		int[][] data = dataModel.getMinData();
		if (data == null) {
			return details;
		}
		int closePrice = dataModel.getCurrentPrice();
		// Rows are [value, colour] for time, price, price again, average price and volume. An
		// index outside data returns this all-zero array.
		details = new int[5][2];
		if (index < 0 || index >= data.length) {
			return details;
		}
		
		// 时间
		details[0][0] = data[index][0];
		details[0][1] = 0xffffff00;
		
		// 价格
		details[1][0] = prices[index];
		// Price colours come from comparing each price with getCurrentPrice().
		details[1][1] = PriceFormatter.getPriceColor(
				prices[index], closePrice);

		details[2][0] = prices[index];
		details[2][1] = PriceFormatter.getPriceColor(
				prices[index], closePrice);

		// 均价
		details[3][0] = avgPrices[index];
		details[3][1] = PriceFormatter.getPriceColor(avgPrices[index], closePrice); 
		// 成交量
		details[4][0] = volumeDeltas[index];
		details[4][1] = 0xffffff00;
		
		// The white look swaps the fixed colours of the time and volume rows.
		if( lookFace == LookFace.WHITE  ){
			details[0][1] = 0xff222222;
			details[4][1] = 0xff222222;
		}
		
		return details;
	}
	
	/**
	 * Like getDetailData() but without the time row and without an index check, so index must
	 * lie within the arrays.
	 */
	public int[][] getCompactCursorDetails(int index) {
		int[][] details = null;
		dataModel = chartContainer.getDataModel();
		if (dataModel == null) {
			return details;
		}
		int[][] data = dataModel.getMinData();
		if (data == null) {
			return details;
		}
		int closePrice = dataModel.getCurrentPrice();
		details = new int[4][2];
		
		// 价格
		details[0][0] = prices[index];
		details[0][1] = PriceFormatter.getPriceColor(
				prices[index], closePrice);

		details[1][0] = prices[index];
		details[1][1] = PriceFormatter.getPriceColor(
				prices[index], closePrice);

		// 均价
		details[2][0] = avgPrices[index];
		details[2][1] = PriceFormatter.getPriceColor(avgPrices[index], closePrice); 
		// 成交量
		details[3][0] = volumeDeltas[index];
		// The volume colour comes from a resource and is switched for the white look.
		details[3][1] = ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_fff); 
		
		if ( lookFace == LookFace.WHITE  ){
			details[3][1] = ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_333); 
		}

		return details;
	}

	/**
	 * 计算高低 maxPrice/minPrice
	 */
	private void computePriceRange() {
		int[][] data = dataModel.getMinData();
		if (data == null) {
			return;
		}
		// Starts from getDpPrice() and getUpPrice() and widens to every price (column 1) and every
		// average price (column 2).
		minPrice = dataModel.getDpPrice();
		maxPrice = dataModel.getUpPrice();

		int max = Integer.MIN_VALUE;
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < dataModel.getMinDataLength(); i++) {
			if (data[i][1] > max) {
				max = data[i][1];
			}
			if (data[i][1] < min) {
				min = data[i][1];
			}
			
			if (data[i][2] > max) {
				max = data[i][2];
			}
			if (data[i][2] < min) {
				min = data[i][2];
			}
		}
		maxPrice = Math.max(maxPrice, max);
		minPrice = Math.min(minPrice, min);

		int closePrice = dataModel.getCurrentPrice();
		// Stock type 0 widens to whole percents of getCurrentPrice(): close 1000, max 1030 and min
		// 980 give range 30 and p = 30 * 100 / 1000 + 1 = 4, so the chart spans 960 to 1040.
		if (dataModel.getStockType() == 0) {
            int range = Math.max(Math.abs(maxPrice - closePrice),
                    Math.abs(minPrice - closePrice));
            if (range == closePrice) {
                range = 28;
            }

            // A zero close price gives a fixed 0 to 2 range and avoids the division.
            if (closePrice == 0) {
                maxPrice = 2;
                minPrice = 0;
            } else {
                int p = range * 100 / closePrice + 1;
                maxPrice = closePrice + closePrice * p / 100;
                minPrice = closePrice - closePrice * p / 100;
            }

        } else {
            int range = Math.max(Math.abs(maxPrice - closePrice),
                    Math.abs(minPrice - closePrice));
            // Other types use the raw deviation with at least 2 on each side, so a deviation of 1
            // around 1000 gives 998 to 1002.
            if (range < 2) {
                range = 2;
            } else if (range == closePrice) {
                range = 28;
            }

            maxPrice = closePrice + range;
            minPrice = closePrice - range;
        }
	
	}
	
	public int getMaxPrice(){
		return this.maxPrice;
	}
	
	public int getMinPrice(){
		return this.minPrice;
	}
	
	/**
	 * Returns the internal array itself, not a copy.
	 */
	public int[] getCurrentPrices() {
        return prices;
    }

	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
	}
	
}
