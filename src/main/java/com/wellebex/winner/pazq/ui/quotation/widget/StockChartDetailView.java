/*
 * Draws a two-row grid of quote labels and values for one StockVo, with an optional up/down arrow
 * bitmap at the right edge. setStockVo stores the quote and calls refreshDetails. refreshDetails
 * picks a label array from resources by the security's type and market, fills the shared six-slot
 * values and valueColors arrays, and requests a redraw. onDraw reads those arrays and places label
 * i*2 on the top row and i*2+1 on the bottom row of each column, shrinking the text size until the
 * widest label-value pair fits a column. applyLookFace supplies the label and neutral colors, and
 * reset puts every value back to "--".
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.util.Arrays;

/**
 * 分时中的股票详细信息绘制控件
 */
public class StockChartDetailView extends View {
	/** 股票实体 */
	private StockVo stockVo;
	/** 各指标名称 */
	private String[] names;
	/** 各指标值 */
	private String[] values = new String[6];
	/** 各指标值所在颜色 */
	private int[] valueColors;
	/** 红色----涨 */
	private int riseColor = ColorUtil.getColor(R.color.trade_red);
	/** 绿色-----跌 */
	private int fallColor = ColorUtil.getColor(R.color.trade_green);
	/** 距离边缘的距离 */
	private int spacing = ScreenUtil.getDimensionPixelSize(R.dimen.dip3);
	/** 字体大小 */
	private int textSize = ScreenUtil.getDimensionPixelSize(R.dimen.text_size_13);
	/**
	 * One paint is shared by the arrow, labels and values, and onDraw changes its text size and
	 * color on every pass.
	 */
	private Paint paint;
	/**
	 * When true, onDraw reserves the right edge of the content area for arrowBitmap and lays out
	 * the text to its left.
	 */
	private boolean showArrow = true;
	/**
	 * Starts as the down icon from init; setIsOpen swaps it for the up or down icon.
	 */
	private Bitmap arrowBitmap;
	private boolean isOpen;
	/**
	 * Last known size; onMeasure reports it whenever a spec mode is AT_MOST, and onSizeChanged
	 * keeps it current.
	 */
	private int viewWidth;
	private int viewHeight;
	private int backgroundColor;
	/**
	 * Color of the labels; set by applyLookFace.
	 */
	private int textColor;
	/**
	 * Color for values that have no comparison or equal their reference price; refreshDetails and
	 * reset fill valueColors with it.
	 */
	private int defaultColor;

	public StockChartDetailView(Context context) {
		this(context, null);
	}

	public StockChartDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** 初始化 */
	private void init() {
		valueColors = new int[6];
		// Runs before any refreshDetails call so that defaultColor is already set when valueColors
		// is filled with it.
		applyLookFace(AppConfig.getInstance().getLookFace());
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		arrowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_down_red);
		// Placeholders so onDraw and getTextBounds always have strings to measure.
		Arrays.fill(values, "--");
	}

	/**
	 * A null quote is stored but triggers no refresh, so the last drawn values stay on screen.
	 */
	public void setStockVo(StockVo mStockVo) {
		this.stockVo = mStockVo;
		if (stockVo != null)
			refreshDetails();
	}

	/**
	 * Each call first resets all six slots to "--" and the default color, so slots that the new
	 * branch leaves unused do not keep data from a previous security type. The first matching test
	 * wins: the plate check runs before the index check, and market 2 with type 0 is caught before
	 * the broader market-2 test.
	 */
	public void refreshDetails() {
		if (stockVo == null)
			return;
		Arrays.fill(valueColors, defaultColor);
		Arrays.fill(values, "--");
		if (DebugLog.isPlate(stockVo.getStockCode())) {//股票板块指数
			names = getStringArray2(R.array.minute_detail_array_plate);
			values[0] = PriceFormat.formatPrice(stockVo.getOpenPrice(),stockVo.getDecimalLen());
			values[1] = PriceFormat.formatPrice(stockVo.getCurrentPrice(),stockVo.getDecimalLen());
			// The total amount is scaled by 10000 before formatVolume turns the digit string into
			// 万/亿 units. For example, an amount of 94000 becomes 940000000, which has nine digits
			// and is shown as "9.40亿".
			values[2] = formatVolume(PriceFormat.formatLong(PriceFormat.toLong(stockVo.getTotalAmount()) * 10000L));
			values[3] = formatVolume(PriceFormat.formatLong(PriceFormat.toLong(stockVo.getVolume())));
			// Only the open price is colored here, against the current price.
			valueColors[0] = compareColor(values[0], values[1]);
		} else if (DebugLog.isIndex(stockVo.getStockType(),stockVo.getMarketCode())) {//指数 港股恒生指数
			names = getStringArray2(R.array.stock_details_array_hot);
			values[0] = PriceFormatter.formatPrice(stockVo.getUpPrice(),stockVo.getDecimalLen());
			values[1] = PriceFormatter.formatPrice(stockVo.getDpPrice(),stockVo.getDecimalLen());
			values[2] = PriceFormat.formatPrice(stockVo.getOpenPrice(),stockVo.getDecimalLen());
			long amt = PriceFormatter.toLong(stockVo.getTotalAmount());
			String dealfund = PriceFormatter.formatAmount(amt);
			// A formatted amount of five or more characters goes through trimToDecimal and is
			// labelled 亿; a shorter one is labelled 万. The same rule repeats in the later
			// branches.
			if (dealfund.length() >= 5) {
				dealfund = stockVo.trimToDecimal(dealfund) + "亿";
			} else {
				dealfund = dealfund + "万";
			}
			values[3] = dealfund;
			int[] priceData = stockVo.getPriceData();
			// Without priceData the slot stays "--". Otherwise the ratio is computed from volume
			// plus priceData[6] over priceData[6].
			if (priceData != null)
				values[4] = PriceFormat.formatRatio(stockVo.getVolume() + PriceFormat.toLong(priceData[6]),PriceFormat.toLong(priceData[6]));
			values[5] = PriceFormat.formatPrice(stockVo.getLbValue(),2);
			String closePrice = PriceFormat.formatPrice(stockVo.getCurrentPrice(),stockVo.getDecimalLen());
			// If the current price formats as empty or "--", the open price becomes the reference,
			// so high, low and open are still colored against something.
			if (TextUtils.isEmpty(closePrice) || closePrice.equals("--")) 
				closePrice = values[2];
			// compareColor gives riseColor when the value is above the reference, fallColor when
			// it is below, and defaultColor when it is equal or cannot be parsed.
			valueColors[0] = compareColor(values[0], closePrice);
			valueColors[1] = compareColor(values[1], closePrice);
			valueColors[2] = compareColor(values[2], closePrice);
		} else if(stockVo.getMarketCode()==2 && stockVo.getStockType()==0) {
			names = getStringArray2(R.array.stock_details_array_hk_index);
			values[0] = PriceFormatter.formatPrice(stockVo.getUpPrice(),stockVo.getDecimalLen());
			values[1] = PriceFormatter.formatPrice(stockVo.getDpPrice(),stockVo.getDecimalLen());
			values[2] = PriceFormatter.formatPrice(stockVo.getOpenPrice(),stockVo.getDecimalLen());
			values[3] = PriceFormatter.formatPrice(stockVo.getCurrentPrice(),stockVo.getDecimalLen());
			long amt = PriceFormatter.toLong(stockVo.getTotalAmount());
			String dealfund = PriceFormatter.formatAmount(amt);
			if (dealfund.length() >= 5) {
				dealfund = stockVo.trimToDecimal(dealfund) + "亿";
			} else {
				dealfund = dealfund  + "万";
			}
			values[4] = dealfund;
			values[5] = PriceFormatter.formatAmplitude(stockVo.getUpPrice() - stockVo.getDpPrice(),stockVo.getCurrentPrice());
			// In this branch the reference is the formatted current price in values[3], with no
			// fallback to the open price.
			String closePrice =  values[3];  // 现价
			valueColors[0] = compareColor(values[0], closePrice);
			valueColors[1] = compareColor(values[1], closePrice);
			valueColors[2] = compareColor(values[2], closePrice);
		} else if (stockVo.getMarketCode()==2||stockVo.getMarketCode()==16 || stockVo.getMarketCode()==17 ||stockVo.getStockCode().equals("HKHSI")) { //港股
			names = getStringArray2(R.array.stock_details_array_hk);
			values[0] = PriceFormatter.formatPrice(stockVo.getUpPrice(),stockVo.getDecimalLen());
			values[1] = PriceFormatter.formatPrice(stockVo.getDpPrice(),stockVo.getDecimalLen());
			values[2] = PriceFormatter.formatPrice(stockVo.getOpenPrice(),stockVo.getDecimalLen());
			values[3] = PriceFormatter.formatPrice(stockVo.getCurrentPrice(),stockVo.getDecimalLen());
			// Volume is passed through DebugLog.formatNumber here, not converted to 万/亿 units.
			values[4] = DebugLog.formatNumber(PriceFormat.formatLong(PriceFormat.toLong(stockVo.getVolume())));
			values[5] = PriceFormatter.formatAmplitude(stockVo.getUpPrice() - stockVo.getDpPrice(),stockVo.getCurrentPrice());
			String closePrice =  values[3];  // 现价
			valueColors[0] = compareColor(values[0], closePrice);
			valueColors[1] = compareColor(values[1], closePrice);
			valueColors[2] = compareColor(values[2], closePrice);
		}
		
		else if ((stockVo.getStockType() == 6 && stockVo.getMarketCode() == 10) || stockVo.getMarketCode() == 5) {
			names = getStringArray2(R.array.stock_details_array_wh);
			values[0] = PriceFormatter.formatPrice(stockVo.getUpPrice(),stockVo.getDecimalLen());
			values[1] = PriceFormatter.formatPrice(stockVo.getDpPrice(),stockVo.getDecimalLen());
			values[2] = PriceFormat.formatPrice(stockVo.getOpenPrice(),stockVo.getDecimalLen());
			values[3] = PriceFormat.formatPrice(stockVo.getCurrentPrice(),stockVo.getDecimalLen());
			// Slot 4 takes getJjValue; slot 5 is left as "--".
			values[4] = PriceFormatter.formatPrice(stockVo.getJjValue(),stockVo.getDecimalLen());
			String closePrice =  values[3];  // 现价
			valueColors[0] = compareColor(values[0], closePrice);
			valueColors[1] = compareColor(values[1], closePrice);
			valueColors[2] = compareColor(values[2], closePrice);
		}
	    else if (stockVo.getStockType() == 7 || stockVo.getMarketCode() == 8) { //期货
			names = getStringArray2(R.array.stock_details_array_future);
			values[0] = PriceFormatter.formatPrice(stockVo.getUpPrice(),stockVo.getDecimalLen());
			values[1] = PriceFormatter.formatPrice(stockVo.getDpPrice(),stockVo.getDecimalLen());
			values[2] = PriceFormat.formatPrice(stockVo.getOpenPrice(),stockVo.getDecimalLen());
			long amt = PriceFormatter.toLong(stockVo.getTotalAmount());
			String dealfund = PriceFormatter.formatAmount(amt);
			if (dealfund.length() >= 5) {
				dealfund = stockVo.trimToDecimal(dealfund) + "亿";
			} else {
				dealfund = dealfund + "万";
			}
			values[3] = dealfund;
			values[4] = PriceFormatter.formatPrice(stockVo.getJjValue(),stockVo.getDecimalLen());
			values[5] = PriceFormatter.formatPrice(stockVo.getLbValue(),2);
			String closePrice = PriceFormat.formatPrice(stockVo.getCurrentPrice(),stockVo.getDecimalLen());
			if (TextUtils.isEmpty(closePrice) || closePrice.equals("--")) 
				closePrice = values[2];
			valueColors[0] = compareColor(values[0], closePrice); 
			valueColors[1] = compareColor(values[1], closePrice); 
			valueColors[2] = compareColor(values[2], closePrice);
			// Futures also color slot 4 (getJjValue) against the reference price.
			valueColors[4] = compareColor(values[4], closePrice);
		} else if (stockVo.getMarketCode() == 3) { //国际股
			names = getStringArray2(R.array.stock_details_array_global);
			values[0] = PriceFormatter.formatPrice(stockVo.getUpPrice(),stockVo.getDecimalLen()); 
			values[1] = PriceFormatter.formatPrice(stockVo.getDpPrice(),stockVo.getDecimalLen()); 
			values[2] = PriceFormat.formatPrice(stockVo.getOpenPrice(),stockVo.getDecimalLen());
			values[3] = PriceFormat.formatPrice(stockVo.getCurrentPrice(),stockVo.getDecimalLen());
			long amt = PriceFormatter.toLong(stockVo.getTotalAmount());
			String dealfund = PriceFormatter.formatAmount(amt);
			if (dealfund.length() >= 5) {
				dealfund = stockVo.trimToDecimal(dealfund) + "亿";
			} else {
				dealfund = dealfund + "万";
			}
			values[4] = dealfund;
			values[5] = PriceFormatter.formatAmplitude(stockVo.getUpPrice() - stockVo.getDpPrice(),stockVo.getCurrentPrice());
			String closePrice =  values[3];  // 现价
			valueColors[0] = compareColor(values[0], closePrice);
			valueColors[1] = compareColor(values[1], closePrice);
			valueColors[2] = compareColor(values[2], closePrice);
		} else if (DebugLog.isFund(stockVo.getStockType())) {
			names = getStringArray2(R.array.stock_details_array_fund);
			values[0] = PriceFormatter.formatPrice(stockVo.getUpPrice(),stockVo.getDecimalLen()); 
			values[1] = PriceFormatter.formatPrice(stockVo.getDpPrice(),stockVo.getDecimalLen());
			// A formatted fund volume of five or more characters is trimmed with trimToDecimal and
			// labelled 万.
			String tVol =  PriceFormatter.formatVolume(stockVo.getVolume());
			if (tVol.length() >= 5){
				 tVol = stockVo.trimToDecimal(tVol) + "万";
			}
		    values[2] =  tVol; 
			int vol = stockVo.getVolume();
			int[] priceData = stockVo.getPriceData();
			if (priceData != null) {
				long totalVol = PriceFormatter.toLong(priceData[6]);
				values[3] = PriceFormatter.formatTurnover(vol + totalVol,totalVol);
			}
			values[4] = stockVo.getTradeValueText();
			values[5] = PriceFormatter.formatPrice(stockVo.getLbValue(),2);
			// There is no open-price fallback here. If the current price formats as "--", parsing
			// fails and compareColor leaves both colors at the default.
			String closePrice = PriceFormat.formatPrice(stockVo.getCurrentPrice(),stockVo.getDecimalLen()); // 现价
			valueColors[0] = compareColor(values[0], closePrice);
			valueColors[1] = compareColor(values[1], closePrice);
		} else if (DebugLog.isBond(stockVo.getStockType())) {
			names = getStringArray2(R.array.stock_details_array_debt);
			values[0] = PriceFormatter.formatPrice(stockVo.getUpPrice(),stockVo.getDecimalLen());
			values[1] = PriceFormatter.formatPrice(stockVo.getDpPrice(),stockVo.getDecimalLen());
			values[2] = PriceFormatter.formatPrice(stockVo.getOpenPrice(),stockVo.getDecimalLen());
			long amt = PriceFormatter.toLong(stockVo.getTotalAmount());
			String dealfund = PriceFormatter.formatAmount(amt);
			if (dealfund.length() >= 5) {
				dealfund = stockVo.trimToDecimal(dealfund) + "亿";
			} else {
				dealfund = dealfund + "万";
			}
			values[3] = dealfund;
			int vol = stockVo.getVolume();
			int[] priceData = stockVo.getPriceData();
			if (priceData != null) {
				long totalVol = PriceFormatter.toLong(priceData[6]);
				values[4] = PriceFormatter.formatTurnover(vol + totalVol,totalVol);
			}
			values[5] = PriceFormat.formatPrice(stockVo.getLbValue(),2);
			String closePrice = PriceFormat.formatPrice(stockVo.getCurrentPrice(),stockVo.getDecimalLen());
			// As in the fund branch, no fallback reference is used; an unparsable current price
			// leaves the default colors.
			valueColors[0] = compareColor(values[0], closePrice);
			valueColors[1] = compareColor(values[1], closePrice);
			valueColors[2] = compareColor(values[2], closePrice);
		} else {
			// This catch-all branch uses the same label array as the index branch and the same
			// open-price fallback for its reference.
			names = getStringArray2(R.array.stock_details_array_hot);
			values[0] = PriceFormatter.formatPrice(stockVo.getUpPrice(),stockVo.getDecimalLen()); 
			values[1] = PriceFormatter.formatPrice(stockVo.getDpPrice(),stockVo.getDecimalLen());
			values[2] = PriceFormatter.formatPrice(stockVo.getOpenPrice(),stockVo.getDecimalLen());
			long amt = PriceFormatter.toLong(stockVo.getTotalAmount());
			String dealfund = PriceFormatter.formatAmount(amt);
			if (dealfund.length() >= 5) {
				dealfund = stockVo.trimToDecimal(dealfund) + "亿";
			} else {
				dealfund = dealfund + "万";
			}
			values[3] = dealfund;
			int[] priceData = stockVo.getPriceData();
			if (priceData != null){
				values[4] = PriceFormat.formatRatio(stockVo.getVolume() + PriceFormat.toLong(priceData[6]),PriceFormat.toLong(priceData[6]));
			}
			values[5] = PriceFormat.formatPrice(stockVo.getLbValue(),2);
			String closePrice = PriceFormat.formatPrice(stockVo.getCurrentPrice(),stockVo.getDecimalLen());
			if (TextUtils.isEmpty(closePrice) || closePrice.equals("--")) 
				closePrice = values[2];
			valueColors[0] = compareColor(values[0], closePrice); 
			valueColors[1] = compareColor(values[1], closePrice); 
			valueColors[2] = compareColor(values[2], closePrice);
		}
		// A lone "-" from any formatter is rewritten to "--", so every missing value looks the
		// same.
		for (int i = 0; i < values.length; i++) {
			if("-" .equals(values[i]))
				values[i] = "--";
		}
		// postInvalidate lets refreshDetails be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until refreshDetails has chosen a label array.
		if(names==null||names.length==0)
			return;
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// The arrow is vertically centered in the content height, and the text width then ends at
		// the arrow's left edge. For example, content 400, spacing 6 and arrow 30 give startX 364,
		// which becomes the new contentWidth.
		if (showArrow) {
			int arrowWidth = arrowBitmap.getWidth();
			int arrowHeight = arrowBitmap.getHeight();
			int startX = contentWidth - spacing - arrowWidth;
			int startY = (contentHeight - arrowHeight) / 2;
			canvas.drawBitmap(arrowBitmap, startX, startY, paint);
			contentWidth = startX;
		}
		else
			contentWidth = contentWidth - spacing;
		float detailTextSize = textSize;
		paint.setTextSize(detailTextSize);
		paint.setFakeBoldText(true);

		// 计算最大长度的子项index
		Rect rect = new Rect();
		int itemContentWidth = 0; //最大的子项长度
		int index = 0; //长度最大的位置
		// Each label plus spacing plus value is measured at the starting size to find the widest
		// pair; only that pair is re-measured while shrinking.
		for (int i = 0; i < names.length; i++) {
			int textWidth = 0;
			paint.getTextBounds(names[i], 0, names[i].length(), rect);
			textWidth = textWidth + rect.width();
			textWidth = textWidth + spacing;
			paint.getTextBounds(values[i], 0, values[i].length(), rect);
			textWidth = textWidth + rect.width();
			if (itemContentWidth < textWidth) {
				itemContentWidth = textWidth;
				index = i;
			}
		}

		// Column count is ceil(n/2): six labels give 3 columns and five labels also give 3.
		int eachWidth = (int) Math.ceil(names.length / (double) 2);

		// 每列的宽度 每行的高度
		int itemWidth = (contentWidth - getPaddingLeft()) / eachWidth;
		int itemHeight = contentHeight / 2;

		//如果放不下则缩小字体大小
		itemContentWidth = 0;
		paint.getTextBounds(names[index], 0, names[index].length(), rect);
		itemContentWidth = itemContentWidth + rect.width();
		itemContentWidth = itemContentWidth + spacing;
		paint.getTextBounds(values[index], 0, values[index].length(), rect);
		itemContentWidth = itemContentWidth + rect.width();

		// Shrinks the font 1px at a time until the widest pair fits its column minus spacing,
		// stopping at 1px.
		while ((itemContentWidth > (itemWidth - spacing) || ((itemHeight - spacing * 2) < 0)) && detailTextSize > 1) {
			detailTextSize -= 1;
			paint.setTextSize(detailTextSize);
			itemContentWidth = 0;
			paint.getTextBounds(names[index], 0, names[index].length(), rect);
			itemContentWidth = itemContentWidth + rect.width();
			itemContentWidth = itemContentWidth + spacing;
			paint.getTextBounds(values[index], 0, values[index].length(), rect);
			itemContentWidth = itemContentWidth + rect.width();
		}
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		for (int i = 0; i < eachWidth; i++) {
			int txtX = getPaddingLeft() + spacing + i * itemWidth;
			// FontMetrics.top is negative and bottom positive, so subtracting both centers the
			// glyph box around half of the first row's height; txtY2 is the same baseline moved
			// down one row.
			int txtY = (int) ((getPaddingTop() + itemHeight - fontMetrics.top - fontMetrics.bottom) / 2);
			int txtY2 = txtY + itemHeight;

			int indexFirst = i * 2;
			int indexSecond = i * 2 + 1;
			// With an odd label count, the last label has no partner and is not drawn. For
			// example, with 5 labels, column 2 has indexSecond 5, which is past index 4, so the
			// loop breaks.
			if (indexSecond > names.length - 1)
				break;

			paint.setColor(textColor);
			paint.getTextBounds(names[indexFirst], 0, names[indexFirst].length(), rect);
			// Both values in a column start after the wider of the two labels plus spacing, so
			// they line up vertically.
			int startX = rect.width();
			paint.getTextBounds(names[indexSecond], 0, names[indexSecond].length(), rect);
			startX = startX < rect.width() ? rect.width() : startX;

			canvas.drawText(names[indexFirst], txtX, txtY, paint);
			canvas.drawText(names[indexSecond], txtX, txtY2, paint);
			paint.setColor(valueColors[indexFirst]);
			canvas.drawText(values[indexFirst], txtX + startX + spacing, txtY, paint);
			paint.setColor(valueColors[indexSecond]);
			canvas.drawText(values[indexSecond], txtX + startX + spacing, txtY2, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// Under AT_MOST the spec size is ignored and the stored size is reported, which is 0 until
		// onSizeChanged or an exact spec has set it.
		if (widthSpecMode != MeasureSpec.AT_MOST) {
			viewWidth = widthSpecSize;
		}
		if (heightSpecMode != MeasureSpec.AT_MOST) {
			viewHeight = heightSpecSize;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The new size is stored for later AT_MOST measure passes.
		viewWidth = w;
		viewHeight = h;
		postInvalidate();
	}

	/**
	 * 是否绘制箭头
	 */
	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
		postInvalidate();
	}

	/**
	 * 控件是否开启
	 */
	public void setIsOpen(boolean isOpen) {
		// A new bitmap is decoded on every call: the up icon when open, the down icon otherwise.
		this.isOpen = isOpen;
		if (isOpen)
			arrowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_up_red);
		else
			arrowBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.icon_down_red);
		postInvalidate();
	}
	/**
	 * 恢复
	 */
	public void reset(){
		// names is left as it is, so the labels are still drawn, now beside "--".
		Arrays.fill(values, "--");
		Arrays.fill(valueColors, defaultColor);
		postInvalidate();
	}

	/**
	 * Only WHITE gets the light colors; any other look face gets the dark background and neutral
	 * colors. The label color is the same in both. Colors already in valueColors change only on
	 * the next refreshDetails or reset.
	 */
	public void applyLookFace(LookFace lookFace){
		if (lookFace == LookFace.WHITE) {
			backgroundColor = ColorUtil.getColor(R.color.white);
			textColor = ColorUtil.getColor(R.color.c_666);
			defaultColor = ColorUtil.getColor(R.color.c_111);
		}else{
			backgroundColor = ColorUtil.getColor(R.color.stock_detail_background_color_black);
			textColor = ColorUtil.getColor(R.color.c_666);
			defaultColor = ColorUtil.getColor(R.color.c_ededed);
		}
	}

	/** 比较两个字符串的大小 */
	private int compareColor(String value1, String value2) {
		// Returns defaultColor when either string is null or fails Float.parseFloat, as "--" or
		// "1.23亿" would. For example, "12.50" against "12.30" returns riseColor.
		int color = defaultColor;
		if (value1 != null && value2 != null) {
			float num1;
			float num2;
			try {
				num1 = Float.parseFloat(value1);
				num2 = Float.parseFloat(value2);
			} catch (Exception e) {
				return color;
			}
			if (num1 > num2) {
				color = riseColor;
			} else if (num1 < num2) {
				color = fallColor;
			} else {
				color = defaultColor;
			}
		}
		return color;
	}

	private String[] getStringArray2(int res) {
		return getResources().getStringArray(res);
	}

	private String formatVolume(String source) {
		// The leading digits are kept by deleting the last 4, 8 or 12 digits, and the next one or
		// two digits are appended as a truncated, unrounded decimal; "12399" becomes "1.23万".
		// Strings shorter than 5 or of 15 or more characters are returned unchanged.
		int length = source.length();
		StringBuffer sb = new StringBuffer(source);
		if (length >= 5 && length < 7) {//50004 => 5.00万
			sb.delete(length - 4, length);
			int pos = sb.length();
			sb.append(".");
			sb.append(source.substring(pos, pos + 2));
			sb.append("万");
			source = sb.toString();
		} else if (length >= 7 && length < 8) {//6234400 => 623.4万
			sb.delete(length - 4, length);
			int pos = sb.length();
			sb.append(".");
			sb.append(source.substring(pos, pos + 1));
			sb.append("万");
			source = sb.toString();
		} else if (length >= 8 && length < 9) {//70514400 => 7051万
			sb.delete(length - 4, length);
			int pos = sb.length();
			sb.append("万");
			source = sb.toString();
		}
		else if (length >= 9 && length < 11) {//940000000 => 9.40亿
			sb.delete(length - 8, length);
			int pos = sb.length();
			sb.append(".");
			sb.append(source.substring(pos, pos + 2));
			sb.append("亿");
			source = sb.toString();
		} else if (length >= 11 && length < 12) {//98000000000 => 980.0亿
			sb.delete(length - 8, length);
			int pos = sb.length();
			sb.append(".");
			sb.append(source.substring(pos, pos + 1));
			sb.append("亿");
			source = sb.toString();
		} else if (length >= 12 && length < 13) {//100000000000 => 1000亿
			sb.delete(length - 8, length);
			sb.append("亿");
			source = sb.toString();
		} else if (length >= 13 && length < 15) {//10234400000000 => 10.23万亿
			sb.delete(length - 12, length);
			int pos = sb.length();
			sb.append(".");
			sb.append(source.substring(pos, pos + 2));
			sb.append("万");
			sb.append("亿");
			source = sb.toString();
		}
		return source;
	}

}
