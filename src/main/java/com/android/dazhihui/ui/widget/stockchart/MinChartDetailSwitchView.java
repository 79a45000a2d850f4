/*
 * Draws the side panel beside a minute chart and picks one of five views from switchType:
 * order-book levels, a trade list, a two-page quote detail table or a buy/sell pie chart. onDraw
 * re-reads the StockVo from the holder container whenever a holder is set, then hands off to one
 * draw method, and each draw method lays its text out in proportion to the view height.
 * onTouchEvent stores the touch coordinates before the base class runs click detection, so onClick
 * can hit-test the refresh or warning strip, map a tap to an order-book row, or cycle switchType.
 * setSwitchType changes the mode and logs a tracking event, while switchTypeWithCallback and
 * onClick also notify the SwitchTypeListener. All draw methods share the Paint paint2 and the
 * scratch fields priceText, volumeText and currentColor, so each step sets the paint state it
 * needs.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.util.AppInfo2;
import com.android.dazhihui.util.CanvasDrawUtil;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.model.stock.LargeTradeInfo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.quotation.controller.QuoteController;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Minute chart detail switch view
 * Supports 5/10 level data, deal detail, stock detail, and ratio pie chart
 */
public class MinChartDetailSwitchView extends StockChartBaseView implements View.OnClickListener {

	/** Switch type enumeration */
	public enum MinChartDetailSwitchType {
		/** 5/10 level data */
		FIVE_TEN_DATA,
		/** Deal detail data */
		DEAL_DETAIL_DATA,
		/** Stock detail data one */
		STOCK_DETAIL_DATA_ONE,
		/** Stock detail data two */
		STOCK_DETAIL_DATA_TWO,
		/** Deal rate pie chart */
		STOCK_DEAL_RATE
	}

	/**
	 * Source of the StockVo and the LargeTradeInfo. When it is set, onDraw and the chart methods
	 * re-fetch stockVo from it on each pass, so a value passed to setStockVo holds only while no
	 * holder is set.
	 */
	private MinChartContainer holder;
	/**
	 * Data model of the shown security, cached between passes. Most draw methods read it without
	 * fetching it again, so onDraw's fetch from the holder decides what a frame shows.
	 */
	private StockVo stockVo;
	/**
	 * Sell-side labels 卖1 to 卖5. drawFiveTenChart draws them reversed in the top half, so the
	 * deepest level is on top and 卖1 sits just above the divider. drawDealDetail uses only element
	 * 0.
	 */
	private String[] fiveLabelsBuy = new String[] { "卖1", "卖2", "卖3", "卖4", "卖5" };
	/**
	 * Buy-side labels 买1 to 买5, drawn in natural order in the bottom half, so 买1 sits just below
	 * the divider.
	 */
	private String[] fiveLabelsSell = new String[] { "买1", "买2", "买3", "买4", "买5" };
	/**
	 * Ten-level sell labels, drawn reversed in the top half of the 20-row layout, so 卖10 is the
	 * first row.
	 */
	private String[] tenLabelsBuy = new String[] { "卖1", "卖2", "卖3", "卖4", "卖5",
			"卖6", "卖7", "卖8", "卖9", "卖10" };
	/**
	 * Ten-level buy labels, drawn in order in the bottom half of the 20-row layout.
	 */
	private String[] tenLabelsSell = new String[] { "买1", "买2", "买3", "买4", "买5",
			"买6", "买7", "买8", "买9", "买10" };
	/**
	 * Row label sets loaded from string resources in initPaint. drawDetailList picks one set per
	 * kind of security, and for non-futures types label i pairs with value i of the chosen text
	 * and color arrays.
	 */
	private String[] hkDetailLabels;
	private String[] optionOneLabels;
	private String[] optionTwoLabels;
	private String[] moneyLabels;
	private String[] otherIndexLabels;
	private String[] optionLabels;
	/**
	 * Eight table rows for the pie view. The first four pair with buyColors and buy ratios, the
	 * last four with sellColors and sell ratios, in the same category order, so both halves repeat
	 * the same four labels.
	 */
	private String[] dealRateLabels = new String[] { "特大", "大单", "中单", "小单",
			"特大", "大单", "中单", "小单" };

	/** GGT minute switch type */
	private MinChartDetailSwitchGgtType ggtSwitchType = MinChartDetailSwitchGgtType.GGT_FIVE_TEN_DATA;

	/**
	 * Base text size from resources. The chart methods shrink a local copy to fit and never change
	 * this field, so each pass starts from the full size again.
	 */
	private int textSize;
	private int smallTextSize;
	private Rect textBoundsRect = new Rect();
	private MinChartDetailSwitchType switchType = MinChartDetailSwitchType.FIVE_TEN_DATA;
	private int[] detailColors;
	private String[] detailTexts;
	/**
	 * Order-book row the user last tapped, or -1 for none. It runs 0 to 9 in the five-level layout
	 * and 0 to 19 in the ten-level layout, and dismissHandler resets it 500 ms after the last tap.
	 */
	private int selectedIndex = -1;
	private int lineSpacing;
	private int smallPadding;
	private int rowHeight;
	private int subMenuTextWidth;
	int popupWidth;
	int popupHeight;
	/**
	 * Coordinates of the latest touch event. onTouchEvent writes them before the base class can
	 * trigger onClick, so for a tap they hold the release position that onClick hit-tests.
	 */
	int touchX, touchY;
	private Bitmap separatorBitmap;
	/**
	 * Read once in initPaint. It decides whether the refresh button is drawn for market code 2,
	 * and a later change of the setting is not seen until initPaint runs again.
	 */
	private boolean isRefreshEnabled;
	private Bitmap refreshUpBitmap;
	private Bitmap refreshDownBitmap;
	/**
	 * Pressed state of the refresh button. onClick sets it when the button is tapped, and
	 * drawDetailList draws the pressed bitmap and color once, then clears it, so the pressed look
	 * lasts a single frame.
	 */
	private boolean isRefreshing = false;
	/**
	 * Recomputed by drawDetailList as "not in portrait" on each pass. onClick relies on the last
	 * drawn value to decide whether the bottom strip exists.
	 */
	private boolean isSpecialMode;
	private Drawable titleBarDrawable;
	private boolean isTradeViewShown = false;
	private int titleGap;
	private int tinyGap;
	private Bitmap warningBitmap;
	private RectF warningRectF;

	/**
	 * Hit area of the refresh bitmap. It stays null until drawDetailList first draws the refresh
	 * strip, and it is not cleared when the mode changes, so onClick also checks the market code
	 * and isSpecialMode.
	 */
	private RectF refreshHitRect;
	/**
	 * Hit area for the warning strip. It is taller than the icon so that a tap on the caption
	 * below it also counts.
	 */
	private Rect warningHitRect;

	/**
	 * Paint shared by every draw method. Each method sets the color, style, size and alignment it
	 * needs, because canvas save and restore do not reset paint state; drawHighlight puts back the
	 * stroke width and color it changes.
	 */
	private Paint paint2;

	// Detail text cache
	private String[] detailValueTexts;
	/**
	 * Caches built by fillDetailTexts for the two futures detail pages. Each holds 15 slots that
	 * start as "--" in gray, and they are reused across passes, so a slot that is not refreshed
	 * keeps its last value.
	 */
	private int[] detailColors1;
	private String[] detailValueTexts2;
	private int[] detailColors2;
	/**
	 * Four colors ordered extra big, big, middle, small. They are indexed in the same order as the
	 * trade ratios in the pie and in the table swatches.
	 */
	private int[] buyColors;
	private int[] sellColors;

	private PopupWindow popupWindow;
	private LookFace lookFace = LookFace.BLACK;
	/**
	 * Color of the long-press hint text. setLookFace replaces it right away.
	 */
	private int popupColor = -2849024;
	private int defaultTextColor = ColorUtil
			.getColor(com.wellebex.winner.pazq.R.color.c_111);
	/**
	 * The color fields below are set by setLookFace, and both of its branches assign the same set
	 * of fields, so switching themes back and forth leaves no color from the old theme.
	 */
	private int highlightColor;
	private int neutralValueColor;
	private int upValueColor;
	private int downValueColor;
	private int pressedColor;
	private int fillColor;
	private int backgroundColor;
	private int labelColor;
	private int textColor;
	private int upColor;

	private Drawable frameDrawable;
	/**
	 * Hint drawn in the gap of the middle divider. It appears only when showHint is true.
	 */
	private String longPressHint = "请长按试试";
	private boolean showHint = false;
	private int gridColor2;
	private int dealTextColor;
	private int titleTextColor;

	/** Switch type listener */
	private SwitchTypeListener switchListener;
	/** Listener for clicks on a five/ten level price */
	private PriceClickListener priceClickListener;

	public MinChartDetailSwitchView(Context context) {
		super(context);
	}

	public MinChartDetailSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MinChartDetailSwitchView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Loads dimensions, label arrays, bitmaps and the trade-size color tables, then applies the
	 * configured theme last, so every color field holds a value before the first draw.
	 */
	@Override
	protected void initPaint() {
		super.initPaint();
		paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		titleBarDrawable = getResources().getDrawable(com.pingan.anydoor.R.drawable.rym_title_bar);
		textSize = getResources().getDimensionPixelSize(
				com.gw.live.R.dimen.subMenuFontWidth);
		smallTextSize = getResources().getDimensionPixelSize(
				com.gw.live.R.dimen.font10);
		rowHeight = getResources().getDimensionPixelOffset(
				com.gw.live.R.dimen.dip35);

		smallPadding = getResources().getDimensionPixelSize(
				com.wellebex.winner.pazq.R.dimen.dip1);
		titleGap = getResources().getDimensionPixelSize(
				com.wellebex.winner.pazq.R.dimen.dip8);
		tinyGap = getResources().getDimensionPixelSize(
				com.wellebex.winner.pazq.R.dimen.dip5);

		popupWidth = getResources().getDimensionPixelSize(
				com.wellebex.winner.pazq.R.dimen.dip120);
		popupHeight = getResources().getDimensionPixelSize(
				com.gw.live.R.dimen.dip50);
		// Registering the view as its own click listener is what routes taps into onClick after
		// onTouchEvent has stored their position.
		setOnClickListener(this);
		hkDetailLabels = getResources().getStringArray(
				com.wellebex.winner.pazq.R.array.minute_hk_detail_array);
		optionOneLabels = getResources().getStringArray(
				com.wellebex.winner.pazq.R.array.minute_option_detail_one_array);
		optionTwoLabels = getResources().getStringArray(
				com.wellebex.winner.pazq.R.array.minute_option_detail_two_array);
		moneyLabels = getResources().getStringArray(
				com.wellebex.winner.pazq.R.array.minute_money_array);
		otherIndexLabels = getResources().getStringArray(
				com.wellebex.winner.pazq.R.array.minute_other_index_detail_two_array);
		warningBitmap = BitmapFactory.decodeResource(getResources(),
				com.wellebex.winner.pazq.R.mipmap.popmenu_warning);
		refreshUpBitmap = BitmapFactory.decodeResource(getResources(),
				com.wellebex.winner.pazq.R.mipmap.icon_refresh_up);
		refreshDownBitmap = BitmapFactory.decodeResource(getResources(),
				com.wellebex.winner.pazq.R.mipmap.icon_refresh_down);
		optionLabels = getResources().getStringArray(
				com.wellebex.winner.pazq.R.array.minute_option_array);
        lineSpacing = getResources().getDimensionPixelSize(
                com.wellebex.winner.pazq.R.dimen.dip10);
        separatorBitmap = BitmapFactory.decodeResource(getResources(),
                com.wellebex.winner.pazq.R.mipmap.tline_word_sep);
        // Sampled only here, so the refresh button follows the setting as it was when the paints
        // were set up.
        isRefreshEnabled = AppInfo2.isManualRefresh();
        // Buy and sell color tables share the category order extra big, big, middle, small.
        // drawDealRatePie copies them side by side into its eight-row swatch column.
        buyColors = new int[] {
    			ColorUtil
				.getColor(com.wellebex.winner.pazq.R.color.buy_amount_extra_big),
    			ColorUtil
				.getColor(com.wellebex.winner.pazq.R.color.buy_amount_big),
    			ColorUtil
				.getColor(com.wellebex.winner.pazq.R.color.buy_amount_middle),
    			ColorUtil.getColor(com.wellebex.winner.pazq.R.color.buy_amount_small) };
        sellColors = new int[] {
    			ColorUtil
				.getColor(com.wellebex.winner.pazq.R.color.sell_amount_extra_big),
    			ColorUtil
				.getColor(com.wellebex.winner.pazq.R.color.sell_amount_big),
    			ColorUtil
				.getColor(com.wellebex.winner.pazq.R.color.sell_amount_middle),
    			ColorUtil
				.getColor(com.wellebex.winner.pazq.R.color.sell_amount_small) };
        setLookFace(AppConfig.getInstance().getLookFace());
    }

	/** 设置主题外观 */
	public void setLookFace(LookFace look) {
		this.lookFace = look;
		// Black theme versus every other theme. Some colors come from resources and others are
		// fixed ARGB ints, and both branches set the same fields.
		if (look == LookFace.BLACK) {
			gridColor = getResources().getColor(
					com.gw.live.R.color.minute_bg_line_color);
			labelColor = -4144960;
			backgroundColor = getResources().getColor(
					com.pakh.app.sdk.R.color.white);
			popupColor = -2849024;
			defaultTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.c_999);
			highlightColor = -526064;
			neutralValueColor = -2628628;
			textColor = neutralValueColor;
			upValueColor = -256;
			downValueColor = -174;
			pressedColor = getResources().getColor(
					com.wellebex.winner.pazq.R.color.minute_refrush_bg);
			backgroundColor = getResources().getColor(
					com.pakh.app.sdk.R.color.white);
			fillColor = getResources().getColor(
					com.pakh.app.sdk.R.color.white);
			frameDrawable = getResources().getDrawable(
					com.wellebex.winner.pazq.R.drawable.kuang);
			upColor = -11776948;
			gridColor2 = -10000537;
			titleTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.c_999);
			dealTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.c_ededed);
		} else {
			fillColor = -2697514;
			backgroundColor = -12686651;
			pressedColor = -1;
			gridColor = getResources().getColor(
					com.wellebex.winner.pazq.R.color.chart_border_line_white);
			labelColor = -14540254;
			textColor = getResources().getColor(com.gw.live.R.color.black);
			popupColor = getResources().getColor(
					com.wellebex.winner.pazq.R.color.minute_white_jj_color);
			defaultTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.c_111);
			highlightColor = -24064;
			neutralValueColor = -10066330;
			upValueColor = -10066330;
			downValueColor = -10066330;
			upColor = -3618616;
			frameDrawable = getResources().getDrawable(
					com.wellebex.winner.pazq.R.drawable.kuang_white);
			gridColor2 = -2302756;
			titleTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.c_333);
			dealTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.c_111);
		}
		// postInvalidate, unlike invalidate, also works when the theme is changed from a non-UI
		// thread.
		postInvalidate();
	}

	/**
	 * Every event updates touchX and touchY before the base class handles it. Click detection in
	 * the base class is what later calls onClick, so onClick sees coordinates from the same
	 * gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		touchX = x;
		touchY = y;
		return super.onTouchEvent(event);
	}

	/**
	 * Draws a grid-colored frame around the padded content area. The stroke width is saved and put
	 * back because canvas.restore does not undo Paint changes.
	 */
	@Override
	protected void drawContent(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		float x1;
		float y1;
		float x2;
		float y2;
		int paddingLeft = getPaddingLeft();
		canvas.save();
		paint2.setColor(gridColor);
		paint2.setStyle(Paint.Style.STROKE);
		float strokeW = paint2.getStrokeWidth();
		paint2.setStrokeWidth(gridLineWidth);
		x1 = paddingLeft;
		y1 = paddingTop;
		x2 = width - paddingRight;
		y2 = height - paddingBottom;
		canvas.drawRect(x1, y1, x2, y2, paint2);
		paint2.setStrokeWidth(strokeW);
		canvas.restore();

	}

	/**
	 * True only in five/ten mode for stock types 1, 16, 10, 11 and 2 outside market codes 2 and
	 * 15. For example, type 1 on market 1 passes, and type 1 on market 15 fails. It re-reads the
	 * model from the holder first.
	 */
	private boolean isFiveTenDataAvailable() {
		if (holder != null) {
			stockVo = holder.getDataModel();
		}
		if (stockVo != null
				&& switchType == MinChartDetailSwitchType.FIVE_TEN_DATA
				&& stockVo != null) {
			int mType = stockVo.getStockType();
			int market = stockVo.getMarketCode();
			if ((mType == 1 || mType == 16 || mType == 10 || mType == 11
					|| mType == 2) && market != 2 && market != 15) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws the horizontal divider at the vertical middle of the content area, where it splits the
	 * sell half from the buy half of the order book.
	 */
	@SuppressWarnings("deprecation")
	private void drawTitleDivider(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		float x1;
		float y1;
		float x2;
		float y2;
		int paddingLeft = getPaddingLeft();
		canvas.save();
		paint2.setColor(gridColor);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(gridLineWidth * 2);
		// With height 400 and no padding, vDistance is 200 and the line sits at y 199.
		int vDistance = (height - paddingTop - paddingBottom) / 2;
		int top = paddingTop + vDistance - 1;
		int lineDistance = 5;
		// With the hint shown, the line is cut in two around the hint: each end stops lineDistance
		// plus half the small text size beyond half the hint width from the center, leaving room
		// for the drawable and the text.
		if (showHint) {
			int moreWidth = CanvasDrawUtil.measureTextWidth(longPressHint, smallTextSize);
			paint2.setTextSize(smallTextSize);
			paint2.setColor(popupColor);
			paint2.setAntiAlias(true);
			paint2.setStyle(Paint.Style.FILL);
			if (this.titleBarDrawable != null) {
				titleBarDrawable.setBounds(width / 2 - moreWidth / 2
						- smallTextSize / 2, top - smallTextSize / 2, width / 2
						- moreWidth / 2 + smallTextSize / 2, top + smallTextSize
						/ 2);
				this.titleBarDrawable.draw(canvas);
			}
			CanvasDrawUtil.drawText(longPressHint,
					width / 2 + smallTextSize / 2, top - smallTextSize / 2,
					Paint.Align.CENTER, canvas, paint2);

			paint2.setColor(gridColor);
			x1 = paddingLeft;
			y1 = top;
			x2 = width / 2 - moreWidth / 2 - lineDistance - smallTextSize / 2;
			y2 = top;
			canvas.drawLine(x1, y1, x2, y2, paint2);
			x1 = width / 2 + moreWidth / 2 + lineDistance + smallTextSize / 2;
			y1 = top;
			x2 = width - paddingRight;
			y2 = top;
			canvas.drawLine(x1, y1, x2, y2, paint2);
		} else {
			x1 = paddingLeft;
			y1 = top;
			x2 = width - paddingRight;
			y2 = top;
			canvas.drawLine(x1, y1, x2, y2, paint2);
		}
		canvas.restore();
	}

	/**
	 * Picks the view for the current switchType. Nothing is drawn unless both the model and its
	 * minute data are present, even for the trade-list and pie views.
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fetched on every draw because drawDetailList sizes the warning caption with it.
		subMenuTextWidth = getResources().getDimensionPixelSize(
				com.gw.live.R.dimen.subMenuFontWidth);
		if (holder != null) {
			stockVo = holder.getDataModel();
		}
		if (stockVo != null) {
			int[][] data = stockVo.getMinData();
			if (data != null) {
									if (switchType == MinChartDetailSwitchType.FIVE_TEN_DATA) {
						if (stockVo != null) {
							// The ten-level layout needs Level-2 to be enabled and the type or the
							// type/market pair to support ten levels. Otherwise the five-level
							// layout is used.
							if (QuoteController
									.isLevel2Enabled()
									&& (DebugLog.supportsTenLevel(stockVo.getStockType(), stockVo.getMarketCode()) || DebugLog
											.isTenLevelType(stockVo.getStockType()))) {
								drawTenLevelChart(canvas);
							} else {
								drawFiveTenChart(canvas);
							}
						}
					} else if (switchType == MinChartDetailSwitchType.DEAL_DETAIL_DATA) {
						drawDealDetail(canvas);
					} else if (switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE
							|| switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_TWO) {
						drawDetailList(canvas);
					} else if (switchType == MinChartDetailSwitchType.STOCK_DEAL_RATE) {
						drawDealRatePie(canvas);
					}

				}
		}
	}

	/**
	 * Builds the two 15-slot text and color arrays for the futures detail pages from the price
	 * data, last price and deal data. Slots 4 and 5 are shared, other slots differ per page, and
	 * drawDetailList maps label rows onto these slots. stockVo must be non-null.
	 */
	public void fillDetailTexts() {
		int[] iFutureStaticData = stockVo.getPriceData();
		// Returns before anything is allocated when price data is missing. drawDetailList then
		// gets null arrays on the first pass and its null check skips the list.
		if (iFutureStaticData == null || iFutureStaticData.length == 0) {
			return;
		}
		if (detailValueTexts == null) {
			detailValueTexts = new String[15];
			Arrays.fill(detailValueTexts, "--");
			detailColors1 = new int[15];
			Arrays.fill(detailColors1, getResources().getColor(com.gw.live.R.color.gray));
		}
		if (detailValueTexts2 == null) {
			detailValueTexts2 = new String[15];
			Arrays.fill(detailValueTexts2, "--");
			detailColors2 = new int[15];
			Arrays.fill(detailColors2, getResources().getColor(com.gw.live.R.color.gray));
		}

		int lp = stockVo.getLastPrice();
		// Reference price for colors and changes. Element 7 is used unless it is 0, in which case
		// element 3 is used. For example, with [7] = 0 and [3] = 12000, closePrice is 12000.
		// Element 1 is passed as the decimal count to every formatPrice call.
		int closePrice = iFutureStaticData[7] == 0 ? iFutureStaticData[3]
				: iFutureStaticData[7];
		detailValueTexts2[4] = detailValueTexts[4] = PriceFormat.formatPrice(
				lp, iFutureStaticData[1]);
		detailColors2[4] = detailColors1[4] = PriceFormat.getPriceColor(
				lp, closePrice);
		detailValueTexts2[5] = detailValueTexts[5] = PriceFormat.formatChangePercent(lp,
				closePrice);
		detailColors2[5] = detailColors1[5] = detailColors1[4];
		detailValueTexts[6] = PriceFormat.formatChangeValue(lp,
				closePrice, iFutureStaticData[1]);
		detailColors1[6] = detailColors1[5];
		detailValueTexts2[6] = PriceFormat.formatPrice(
				stockVo.getUpPrice(), iFutureStaticData[1]);
		detailColors2[6] = PriceFormat.getPriceColor(stockVo.getUpPrice(),
				closePrice);

		detailValueTexts2[7] = PriceFormat.formatPrice(
				stockVo.getDpPrice(), iFutureStaticData[1]);
		detailColors2[7] = PriceFormat.getPriceColor(stockVo.getDpPrice(),
				closePrice);

		detailValueTexts2[8] = PriceFormat.formatPrice(
				iFutureStaticData[3], iFutureStaticData[1]);
		detailColors2[8] = neutralValueColor;

		detailValueTexts2[9] = PriceFormat.formatAmplitude(
				stockVo.getUpPrice() - stockVo.getDpPrice(), closePrice);
		detailColors2[9] = neutralValueColor;

		detailValueTexts[8] = String.valueOf(stockVo.getVolume());
		detailColors1[8] = downValueColor;

		detailValueTexts2[11] = String.valueOf(stockVo.getNpVolume());
		detailColors2[11] = Color.GREEN;
		// Difference of total volume and np volume. For example, 5000 and 2100 give 2900 in slot
		// 12.
		int wp = stockVo.getVolume() - stockVo.getNpVolume();
		detailValueTexts2[12] = String.valueOf(wp);
		detailColors2[12] = Color.RED;

		detailValueTexts[9] = String.valueOf(stockVo.getXsVolume());
		detailColors1[9] = downValueColor;

		detailValueTexts[7] = PriceFormat.formatPrice(
				stockVo.getJjValue(), iFutureStaticData[1]);
		detailColors1[7] = neutralValueColor;

		int js = stockVo.getJsValue();
		int cc = stockVo.getCcValue();
		int zc = stockVo.getZcValue();

		detailValueTexts[13] = PriceFormat.formatPrice(js, iFutureStaticData[1]);
		detailColors1[13] = neutralValueColor;

		detailValueTexts[10] = PriceFormat.formatAmount(cc);
		detailColors1[10] = neutralValueColor;

		detailValueTexts[11] = PriceFormat.formatAmount(zc);
		detailColors1[11] = neutralValueColor;

		detailValueTexts[12] = PriceFormat.formatDifference(cc,
				iFutureStaticData[6], 0);
		detailColors1[12] = neutralValueColor;

		detailValueTexts2[10] = PriceFormat.formatPrice(stockVo.getLbValue(),
				2);
		detailColors2[10] = neutralValueColor;

		// Slots 0 to 3 come from two price/volume pairs near the middle of the deal array. i1 is a
		// quarter of its length, and the pairs are read at i2*2 and i1*2. With length 20, i1 is 5
		// and i2 is 4, so prices come from indices 8 and 10 and volumes from 9 and 11.
		int[] _data2 = stockVo.getDealData();
		if (_data2 != null) {
			int i1 = _data2.length >> 2;
			int i2 = i1 - 1;

			detailValueTexts2[0] = detailValueTexts[0] = PriceFormat.formatPrice(
					_data2[i2 * 2], iFutureStaticData[1]);
			detailColors1[0] = detailColors2[0] = PriceFormat.getPriceColor(
					_data2[i2 * 2], closePrice);

			detailValueTexts2[1] = detailValueTexts[1] = String.valueOf(_data2[i2 * 2 + 1]);
			detailColors1[1] = detailColors2[1] = upValueColor;

			detailValueTexts2[2] = detailValueTexts[2] = PriceFormat.formatPrice(
					_data2[i1 * 2], iFutureStaticData[1]);
			detailColors1[2] = detailColors2[2] = PriceFormat.getPriceColor(
					_data2[i1 * 2], closePrice);

			detailValueTexts2[3] = detailValueTexts[3] = String.valueOf(_data2[i1 * 2 + 1]);
			detailColors1[3] = detailColors2[3] = upValueColor;
		}
		detailValueTexts[14] = PriceFormat.formatPrice(
				iFutureStaticData[7], iFutureStaticData[1]);
		detailColors1[14] = neutralValueColor;

		detailValueTexts2[13] = PriceFormat.formatPrice(
				iFutureStaticData[4], iFutureStaticData[1]);
		detailColors2[13] = Color.RED;

		detailValueTexts2[14] = PriceFormat.formatPrice(
				iFutureStaticData[5], iFutureStaticData[1]);
		detailColors2[14] = Color.GREEN;
	}

	/**
	 * 绘制个股明细数据
	 * 
	 * @param canvas
	 */
	private void drawDetailList(Canvas canvas) {
		if (stockVo == null) {
			return;
		}
		// h is the height kept free at the bottom for the warning or refresh strip, and space is
		// the row pitch, by default one twelfth of the view height.
		int h = 0;
		int space = getHeight() / 12;

		isSpecialMode = false;
		// The bottom strip (warning or refresh) is only reserved and drawn in portrait.
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			isSpecialMode = true;
		}
		int myLineSapcing = lineSpacing;
		// Market 15 reserves room for the warning icon, one caption line and 2.6 line spacings,
		// and splits the rest into 13 rows. Markets 2 and 16 reserve five text heights plus two
		// spacings. For example, text size 30, spacing 20 and height 790 give h 190 and space 50.
		if (stockVo.getMarketCode() == 15 && !isSpecialMode) {
			int height = warningBitmap.getHeight();
			int height1 = (int) CanvasDrawUtil.textPaint.getTextSize();
			h = (int) (height + height1 + myLineSapcing * 2.6);
			space = (getHeight() - h) / 13;
		} else if (stockVo.getMarketCode() == 2 && !isSpecialMode) {
			int height1 = (int) CanvasDrawUtil.textPaint.getTextSize();
			h = height1 * 5 + myLineSapcing * 2;
			space = (getHeight() - h) / 12;
		} else if (stockVo.getMarketCode() == 16 && !isSpecialMode) {
			int height1 = (int) CanvasDrawUtil.textPaint.getTextSize();
			h = height1 * 5 + myLineSapcing * 2;
			space = (getHeight() - h) / 12;
		}

		int type = stockVo.getStockType();
		// Futures and money types override the pitch to a thirteenth of the full height, leaving
		// out the strip reserve.
		if (DebugLog.isFuturesType(type) || DebugLog.isMoneyType(type)) {
			space = getHeight() / 13;
		}

		// 绘制分时 列表，指数类型等
		String[] mDetailsChar = null;
		
		// Defaults that the other-index and type-5 branches keep. Every other branch below
		// replaces them with type-specific values.
		detailTexts = stockVo.getLabelTexts();
		detailColors = stockVo.getLabelColors();
		// Futures pick page one or page two of the arrays built by fillDetailTexts, along with the
		// matching label set.
		if (DebugLog.isFuturesType(type)) {
			space = getHeight() / 13;

			fillDetailTexts();
			if (switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE) {
				detailTexts = detailValueTexts;
				detailColors = detailColors1;
				mDetailsChar = optionOneLabels;
			} else if (switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_TWO) {
				detailTexts = detailValueTexts2;
				detailColors = detailColors2;
				mDetailsChar = optionTwoLabels;
			}
		} else if (DebugLog.isMoneyType(type)) {
			detailTexts = stockVo.getDetailTexts();
			detailColors = stockVo.getLabelColors();
			mDetailsChar = moneyLabels;

		} else if (DebugLog.isFundType(type)) {
			detailTexts = stockVo.getDetailTexts();
			detailColors = stockVo.getLabelColors();
			mDetailsChar = moneyLabels;
		} else if (DebugLog.isHkStock(type,
				stockVo.getMarketCode())|| DebugLog.isGgtStock(type,
						stockVo.getMarketCode())) {
			detailTexts = stockVo.getSummaryTexts();
			detailColors = stockVo.getLabelColors();
			mDetailsChar = hkDetailLabels;
		} else if (DebugLog.isOtherIndex(type,
				stockVo.getMarketCode())) {
			mDetailsChar = otherIndexLabels;
		} else if (type == 5) {
			mDetailsChar = optionLabels;
		} else {
			detailTexts = stockVo.getDetailTexts();
			detailColors = stockVo.getLabelColors();
			mDetailsChar = moneyLabels;
		}
		// Offset of the first row, which centers the text in its pitch. For example, space 50 and
		// text size 30 give 10.
		int tmp = (space - textSize) / 2;
		final int x = 4;
		int y = 0;
		int mWidth = getWidth();
		paint2.setTextSize(textSize);
		paint2.setColor(textColor);
		paint2.setStyle(Paint.Style.FILL);
		if (detailTexts != null && detailColors != null) {
			// For GGT stocks in the order-book sub-mode, the whole panel is the mini order book
			// plus trade list. The label list below is drawn only for the other stocks or
			// sub-mode.
			if (DebugLog.isGgtStock(type,
					stockVo.getMarketCode())) {
				if (ggtSwitchType == MinChartDetailSwitchGgtType.GGT_FIVE_TEN_DATA) {
					drawDealListWithFive(canvas);
				}
			}
			if (!DebugLog.isGgtStock(type,
					stockVo.getMarketCode())||ggtSwitchType != MinChartDetailSwitchGgtType.GGT_FIVE_TEN_DATA) {
				if (DebugLog.isGgtStock(type,
						stockVo.getMarketCode())) {
					// Tab header with both mode labels centered in their halves. With two labels
					// xPos is 4 + width/4 × (2i + 1), so width 400 gives 104 and 304.
					for (int i = 0; i < modeLabels.length; i++) {
						int xPos = x
								+ mWidth
								/ (modeLabels.length * 2)
								* (modeLabels.length * i + 1);
						int yPos = myLineSapcing + y - 1;
						PriceFormat.drawAnchoredText(canvas,
								modeLabels[i], xPos, yPos, labelColor,
								PriceFormat.fontSize,
								1);
					}
					int y0 = CanvasDrawUtil.getTextHeight(
							modeLabels[0], CanvasDrawUtil.valuePaint) + myLineSapcing * 2;
					// Pushes the list below the tab header so the first row clears the underline.
					tmp += y0;
					
					// Full-width grey rule plus a thick bar under the right half, marking the
					// right tab as active. drawDealListWithFive marks the left half instead.
					CanvasDrawUtil.drawColorLine((float) x, (float) (y + y0), (float) (x
							+ mWidth - 2), (float) (y + y0), gridColor2, canvas);
					Paint paint = new Paint();
					paint.setStrokeWidth(8);
					paint.setColor(-14336);
					CanvasDrawUtil.drawPaintLine((x + mWidth - 2) / 2, y + y0, x + mWidth - 2, y + y0, canvas, paint);
				}
				for (int i = 0; i < mDetailsChar.length; i++) {
					// Futures rows: the first two labels each show two values in two right-aligned
					// columns (slots 0 and 1, then 2 and 3), and label i from 2 on shows slot i +
					// 2. For example, label 12 shows slot 14, so at most 13 labels fit the 15
					// slots.
					if (DebugLog.isFuturesType(type)) {
						if (detailColors == null) {
							detailColors = new int[15];
							Arrays.fill(detailColors, getResources().getColor(com.gw.live.R.color.gray));
						}
						if (i < 2) {
							CanvasDrawUtil.drawText(mDetailsChar[i],
									x, y + tmp, Paint.Align.LEFT,
									canvas, paint2);
							CanvasDrawUtil.valuePaint.setColor(detailColors[i * 2]);
							PriceFormat
									.drawValueText(canvas,
											detailTexts[i * 2],
											mWidth - 4 - textSize * 2, y
													+ tmp, 24, textSize);
							CanvasDrawUtil.valuePaint
									.setColor(detailColors[i * 2 + 1]);
							PriceFormat.drawValueText(canvas, detailTexts[i * 2 + 1],
									mWidth - 4, y + tmp, 24,
									textSize);
						} else {
							CanvasDrawUtil.drawText(mDetailsChar[i],
									x, y + tmp, Paint.Align.LEFT,
									canvas, paint2);
							CanvasDrawUtil.valuePaint
									.setColor(detailColors[i + 2]);
							PriceFormat
									.drawValueText(canvas,
											detailTexts[i + 2],
											mWidth - 4, y + tmp, 24,
											textSize);
						}
					} else {
						// Other types pair label i with text and color i, with the value
						// right-aligned 4 px from the edge.
						CanvasDrawUtil.drawText(mDetailsChar[i],
								x, y + tmp, Paint.Align.LEFT,
								 canvas, paint2);
						CanvasDrawUtil.valuePaint.setColor(detailColors[i]);
						PriceFormat.drawValueText(canvas, detailTexts[i], mWidth
								- 4, y + tmp, 24, textSize);

					}

					// Rows past the bottom of the view are dropped instead of being squeezed in.
					tmp += space;
					if (tmp > getHeight()) {
						break;
					}
				}
			}
			// Portrait strip for market 15: a separator bitmap along the top of the reserved area,
			// then the warning icon centered, with the caption below it.
			if (stockVo.getMarketCode() == 15
					&& !isSpecialMode) {
				int textSize = (space - this.textSize)/2;
				int top = getHeight() - h;
				int left = (mWidth - warningBitmap.getWidth()) / 2;
				CanvasDrawUtil.drawBitmapStrip(separatorBitmap, 0, 0, mWidth, 2, 2, top, canvas);

				// warningRectF is where the icon is drawn. warningHitRect spans from the same top
				// down past the caption, so onClick accepts taps on either.
				warningRectF = new RectF((mWidth - warningBitmap.getWidth()) / 2,
						myLineSapcing + top + 10, mWidth - (mWidth - warningBitmap.getWidth()) / 2,
						top + warningBitmap.getHeight());
				warningHitRect = new Rect(left, myLineSapcing + top,
						mWidth - left, (int) (top + 1.5 * myLineSapcing + warningBitmap.getHeight() + CanvasDrawUtil.textPaint.getTextSize()));
				canvas.drawBitmap(warningBitmap, null, warningRectF, paint2);
				
				
                CanvasDrawUtil.textPaint.setStyle(Paint.Style.FILL);
                CanvasDrawUtil.textPaint.setTextSize(subMenuTextWidth);
                CanvasDrawUtil.textPaint.setColor(getResources().getColor(com.pakh.app.sdk.R.color.white));
                String text = "预警";
                CanvasDrawUtil.drawDefaultText(text, mWidth / 2, (int) (top + warningBitmap.getHeight() + 0.6 * myLineSapcing), Paint.Align.CENTER, canvas);

			} else if (stockVo.getMarketCode() == 2
					&& !isSpecialMode) {
				
				int top = getHeight() - h;
				if (isRefreshEnabled) {

					CanvasDrawUtil.textPaint.setColor(getResources().getColor(com.pakh.app.sdk.R.color.white));
					CanvasDrawUtil.textPaint.setTextSize(textSize);
					String pressed = "请点击刷新行情";
					int textNewHeight = (int) (CanvasDrawUtil.textPaint.descent() - CanvasDrawUtil.textPaint.ascent());
					int textNewWidth = (int) CanvasDrawUtil.textPaint.measureText(pressed);
					
					int newHeight = refreshUpBitmap.getHeight();
					int newWidth = refreshUpBitmap.getWidth();
					int left = (mWidth - newWidth) / 2;
					// Places the bitmap a quarter of the reserve into the strip, minus its own
					// height. For example, h 190, top 600 and a bitmap height of 40 give 607.
					int top1 = h / 4 + top - refreshUpBitmap.getHeight();

					refreshHitRect = new RectF(left, top1, left+ newWidth, top1+ newHeight);
					// The down bitmap and the darker caption color show the pressed state set by
					// onClick.
					if (!isRefreshing) {
						canvas.drawBitmap(refreshUpBitmap, null, refreshHitRect, paint2);
					} else {
						canvas.drawBitmap(refreshDownBitmap, null, refreshHitRect, paint2);
					}
					
					if (isRefreshing) {
						CanvasDrawUtil.textPaint.setColor(getResources().getColor(com.wellebex.winner.pazq.R.color.minute_refrush_bg));
					} else {
						CanvasDrawUtil.textPaint.setColor(getResources().getColor(com.pakh.app.sdk.R.color.white));
					}
					
					canvas.drawText(pressed, (getWidth() - textNewWidth) / 2,
							top1 + textNewHeight + newHeight + 8, CanvasDrawUtil.textPaint);

							
					int color = getResources().getColor(com.pakh.app.sdk.R.color.white);
					if (isRefreshing) {
						color = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_refrush_bg);
					}
					paint2.setColor(color);

					// Cleared after drawing so the next pass shows the normal state again. The
					// pressed look lasts one frame after a tap.
					isRefreshing = false;
				}

			}
		}
	}



	
	/**
	 * Five-level order book: five sell rows in the top half and five buy rows in the bottom half.
	 * Each fiveRange row holds price at 0, volume at 1 and color at 2; rows 0 to 4 fill the top
	 * and rows 5 to 9 the bottom, and missing rows show "--".
	 */
	private void drawFiveTenChart(Canvas canvas) {

		drawTitleDivider(canvas);
		if (holder != null) {
			stockVo = holder.getDataModel();
		}
		if (stockVo != null) {
			fiveRange = stockVo.getFiveRange();
			if (fiveRange == null) {
				// An empty array stands in for missing data so the loops below draw placeholders
				// instead of failing.
				fiveRange = new int[0][];
			}
			canvas.save();
			int width = getWidth();
			int height = getHeight();
			int i;
			final int num = 5;
			String[] labels = fiveLabelsBuy;
			int textSize = this.textSize;
			// Shrinks the text in steps of 2 until ten rows of size + 2 fit. For example, size 30
			// at height 280 stops at 26, since 28 × 10 equals 280.
			while (((textSize + 2) * 10) > height) {
				textSize -= 2;
			}
			paint2.setTextSize(textSize);
			paint2.setStyle(Paint.Style.FILL);
			final int leftPadding = smallPadding;
			final int rightPadding = smallPadding;
			// Gap between rows in one half. For example, height 280 and size 26 give (140 − 130) /
			// 5 = 2, and the half gap is clamped to at least 1 so the first row never touches the
			// top edge.
			int spaceV = (height / 2 - num * textSize) / num;
			int halfSpaceV = spaceV / 2;
			if (halfSpaceV <= 0) {
				halfSpaceV = 1;
			}
			paint2.getTextBounds(labels[0], 0, labels[0].length(),
					textBoundsRect);
			paint2.setTextSize(textSize);
			final int ascent = (int) paint2.getFontMetrics().ascent;
			for (i = 0; i < num; i++) {
				paint2.setColor(labelColor);
				paint2.setTextAlign(Paint.Align.LEFT);
				// Top of row i. Subtracting the negative ascent turns it into a baseline.
				int y = (spaceV + textSize) * i + halfSpaceV;
				canvas.drawText(labels[num - i - 1], leftPadding, y - ascent,
						paint2);
				paint2.setTextAlign(Paint.Align.RIGHT);
				if (i < fiveRange.length) {
					// priceText holds the formatted volume, drawn right-aligned in the label
					// color, and volumeText holds the formatted price, drawn centered in the row's
					// own color.
					priceText = PriceFormatter
							.formatVolume(fiveRange[i][1]);
					volumeText = PriceFormatter.formatPrice(fiveRange[i][0],stockVo.getDecimalLen());
					// Turns large numeric volumes into 万 or 亿 units. Strings that do not parse
					// stay as they are.
					priceText = formatLargeNumber(priceText);
					currentColor = fiveRange[i][2];
				} else {
					priceText = "--";
					volumeText = "--";
					currentColor = labelColor;
				}
				canvas.drawText(priceText, width - rightPadding, y - ascent,
						paint2);
				paint2.setColor(currentColor);
				paint2.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(volumeText, width / 2, y - ascent, paint2);
				
				// The highlight box uses the same tenth-of-height bands as the tap test in
				// onClick, so it frames the band that was tapped.
				if (selectedIndex == i) {
					drawHighlight(canvas, selectedIndex, true);
				}
			}
			labels = fiveLabelsSell;
			for (i = 0; i < num; i++) {
				paint2.setColor(labelColor);
				int y = (spaceV + textSize) * i + height / 2 + halfSpaceV;
				paint2.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(labels[i], leftPadding, y - ascent, paint2);
				paint2.setTextAlign(Paint.Align.RIGHT);
				if (i + 5 < fiveRange.length) {
					priceText = PriceFormatter
							.formatVolume(fiveRange[i + 5][1]);
					volumeText = PriceFormatter.formatPrice(
							fiveRange[i + 5][0],stockVo.getDecimalLen());
					priceText = formatLargeNumber(priceText);
					currentColor = fiveRange[i + 5][2];
				} else {
					priceText = "--";
					volumeText = "--";
					currentColor = labelColor;
				}
				canvas.drawText(priceText, width - rightPadding, y - ascent,
						paint2);
				paint2.setColor(currentColor);
				paint2.setTextAlign(Paint.Align.CENTER);
				
				canvas.drawText(volumeText, width / 2, y - ascent, paint2);
				// Bottom-half rows have selection indexes 5 to 9.
				if (selectedIndex - 5 == i) {
					drawHighlight(canvas, selectedIndex, true);
				}
			}
			canvas.restore();
		}
	}

	/**
	 * 绘制选中状态
	 * 
	 * @param g
	 * @param i
	 * @param isFive
	 */
	private void drawHighlight(Canvas g, int i, boolean isFive) {
		float strokeW = paint2.getStrokeWidth();
		int color = paint2.getColor();
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(2.0f);
		paint2.setColor(highlightColor);
		// Five-level mode boxes a tenth of the height and ten-level mode a twentieth. For example,
		// height 400 and index 3 give y 120 to 160 in five-level mode. The style is left at FILL
		// afterwards, whatever it was before.
		if (isFive) {
			g.drawRect(0, getHeight() * i / 10, getWidth(),
					getHeight() * (i + 1) / 10, paint2);
		} else {
			g.drawRect(0, getHeight() * i / 20, getWidth(), getHeight() * (i + 1)
					/ 20, paint2);
		}
		paint2.setStrokeWidth(strokeW);
		paint2.setStyle(Paint.Style.FILL);
		paint2.setColor(color);
	}

	/** Format number: from 100,000 on, display "xxx万" or "xxx亿" */
	private String formatLargeNumber(String value) {
		// Integer division truncates: 123456 becomes "12万" and 250000000 becomes "2亿". Values
		// below 100000 and negative values stay as they are, and a string that does not parse,
		// such as "--", is returned unchanged through the caught exception.
		try {
			long num = Long.parseLong(value);
			if (num >= 100000 && num < 100000000) {
				long wan = num / 10000;
				value = wan + "万";
			} else if (num >= 100000000) {
				long yi = num / 100000000;
				value = yi + "亿";
			}
		} catch (Exception e) {
			// keep original
		}
		return value;
	}

	/**
	 * Scratch values shared by the chart methods. Each row writes them before drawing, so they
	 * carry no meaning between rows.
	 */
	String priceText = "--";
	String volumeText = "--";
	int currentColor;
	int[][] fiveRange;
	int[][] levelRange;

	/**
	 * Ten-level order book over 20 rows. The top half shows levelRange 0 to 4 and then fiveRange 0
	 * to 4; the bottom half shows fiveRange 5 to 9 and then levelRange 5 to 9. So levelRange holds
	 * the deeper sell levels first and the deeper buy levels at 5 to 9. Callers must ensure
	 * stockVo is non-null, as onDraw does.
	 */
	private void drawTenLevelChart(Canvas canvas) {
		drawTitleDivider(canvas);
		if (holder != null) {
			stockVo = holder.getDataModel();
		}
		fiveRange = stockVo.getFiveRange();
		levelRange = stockVo.getLevel2Range();
		if (fiveRange == null) {
			fiveRange = new int[0][];
		}
		if (levelRange == null) {
			levelRange = new int[0][];
		}
		canvas.save();
		int width = getWidth();
		int height = getHeight();
		int num = 10;
		int i;
		String[] labels = tenLabelsBuy;
		int textSize = this.textSize;
		// The same fitting rule as the five-level layout, but for twenty rows.
		while (((textSize + 2) * 20) > height) {
			textSize -= 2;
		}
		paint2.setTextSize(textSize);
		paint2.setStyle(Paint.Style.FILL);
		final int leftPadding = smallPadding;
		int rightPadding = smallPadding;
		int spaceV = (height / 2 - num * textSize) / num;
		int halfSpaceV = spaceV / 2;
		if (halfSpaceV <= 0) {
			halfSpaceV = 1;
		}
		paint2.getTextBounds(labels[0], 0, labels[0].length(), textBoundsRect);
		paint2.setTextSize(textSize);
		int ascent = (int) paint2.getFontMetrics().ascent;
		for (i = 0; i < num; i++) {
			paint2.setColor(labelColor);
			paint2.setTextAlign(Paint.Align.LEFT);
			int y = (spaceV + textSize) * i + halfSpaceV;
			canvas.drawText(labels[num - i - 1], leftPadding, y - ascent,
					paint2);
			paint2.setTextAlign(Paint.Align.RIGHT);
			// Top half: rows 0 to 4 are the deeper levels from levelRange, and rows 5 to 9 are the
			// five standard sell levels, ending at the best level next to the divider.
			if (i < 5) {
				if (i < levelRange.length) {
					priceText = PriceFormatter
							.formatVolume(levelRange[i][1]);
					volumeText = PriceFormatter.formatPrice(
							levelRange[i][0],stockVo.getDecimalLen());
					priceText = formatLargeNumber(priceText);
					currentColor = levelRange[i][2];
				} else {
					priceText = "--";
					volumeText = "--";
					currentColor = labelColor;
				}
				canvas.drawText(priceText, width - rightPadding, y - ascent,
						paint2);
				paint2.setColor(currentColor);
				paint2.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(volumeText, width / 2, y - ascent, paint2);
			} else {
				if (i - 5 < fiveRange.length) {
					priceText = PriceFormatter
							.formatVolume(fiveRange[i - 5][1]);
					volumeText = PriceFormatter.formatPrice(
							fiveRange[i - 5][0],stockVo.getDecimalLen());
					priceText = formatLargeNumber(priceText);
					currentColor = fiveRange[i - 5][2];
				} else {
					priceText = "--";
					volumeText = "--";
					currentColor = -4144960;
				}
				canvas.drawText(priceText, width - rightPadding, y - ascent,
						paint2);
				paint2.setColor(currentColor);
				paint2.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(volumeText, width / 2, y - ascent, paint2);
			}
			// Top-half rows use selection indexes 0 to 9 directly.
			if (selectedIndex == i) {
				drawHighlight(canvas, selectedIndex, false);
			}
		}

		// 买档
		labels = tenLabelsSell;
		for (i = 0; i < num; i++) {
			paint2.setColor(labelColor);
			int y = (spaceV + textSize) * i + height / 2 + halfSpaceV;
			paint2.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(labels[i], leftPadding, y - ascent, paint2);
			paint2.setTextAlign(Paint.Align.RIGHT);

			// Bottom half: rows 0 to 4 are the standard buy levels from fiveRange 5 to 9, followed
			// by the deeper buy levels from levelRange 5 to 9.
			if (i < 5) {
				if (i + 5 < fiveRange.length) {
					priceText = PriceFormatter
							.formatVolume(fiveRange[i + 5][1]);
					volumeText = PriceFormatter.formatPrice(
							fiveRange[i + 5][0],stockVo.getDecimalLen());
					priceText = formatLargeNumber(priceText);
					currentColor = fiveRange[i + 5][2];
				} else {
					priceText = "--";
					volumeText = "--";
					currentColor = labelColor;
				}
				canvas.drawText(priceText, width - rightPadding, y - ascent,
						paint2);
				paint2.setColor(currentColor);
				paint2.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(volumeText, width / 2, y - ascent, paint2);
			} else {
				if (i < levelRange.length) {
					priceText = PriceFormatter
							.formatVolume(levelRange[i][1]);
					volumeText = PriceFormatter.formatPrice(
							levelRange[i][0],stockVo.getDecimalLen());
					priceText = formatLargeNumber(priceText);
					currentColor = levelRange[i][2];
				} else {
					priceText = "--";
					volumeText = "--";
					currentColor = labelColor;
				}
				canvas.drawText(priceText, width - rightPadding, y - ascent,
						paint2);
				paint2.setColor(currentColor);
				paint2.setTextAlign(Paint.Align.CENTER);
				
				canvas.drawText(volumeText, width / 2, y - ascent, paint2);
			}
			// Bottom-half rows use selection indexes 10 to 19.
			if (selectedIndex - 10 == i) {
				drawHighlight(canvas, selectedIndex, false);
			}
		}
		canvas.restore();
	}
	/** 选择框消失 */
	Handler dismissHandler = new Handler() {
		// Message 0 clears the selection box. onClick removes any pending message before posting a
		// new one, so the box stays until 500 ms after the latest tap.
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				selectedIndex = -1;
				invalidate();
			}
		};
	};

	/**
	 * Tab labels. The left tab is the mini order book and the right tab is the detail list, and
	 * each view underlines its own half.
	 */
	private String[] modeLabels = new String[] { "盘", "详" };

	/**
	 * GGT order-book view: a tab header with the left half marked, the best sell and best buy
	 * rows, then as many recent trades as fit. Heights are split in thirteenths of the area below
	 * the header: four for the two quote rows and nine for the trade list.
	 */
	private void drawDealListWithFive(Canvas g) {
		int x = 4;
		int y = 0;

		int width = getWidth();
		int height = getHeight();
		if (holder != null) {
			this.stockVo = holder.getDataModel();
		}
		int[][] fiveRange = null;
		List<int[]> mDealData = null;
		if (this.stockVo != null) {
			mDealData = this.stockVo.getMinDealData();
			fiveRange = this.stockVo.getFiveRange();
		}
		
		g.save();
		for (int i = 0; i < modeLabels.length; i++) {
			int xPos = x
					+ width
					/ (modeLabels.length * 2)
					* (modeLabels.length * i + 1);
			int yPos = lineSpacing + y - 1;
			PriceFormat.drawAnchoredText(g, modeLabels[i], xPos, yPos,
					labelColor, PriceFormat.fontSize, 1);
		}
		int y0 = 0;
		y0 += CanvasDrawUtil.getTextHeight(modeLabels[0], CanvasDrawUtil.valuePaint);
		y0 += lineSpacing * 2;
		CanvasDrawUtil.drawColorLine((float) x, (float) (y + y0), (float) (x + width - 2), (float) (y + y0), gridColor2, g);
		Paint paint = new Paint();
		paint.setStrokeWidth(8);
		paint.setColor(-14336);
		CanvasDrawUtil.drawPaintLine(x, y + y0, (x + width - 2) / 2, y + y0, g, paint);
		g.restore();

		if (fiveRange != null) {
			g.save();
			int tmp = x + 2;
			// iOffh spreads four text heights over five gaps in the quote area, and it is the top
			// offset. For example, height 690, header 40 and font height 30 give an area of 200,
			// iOffh 16 and it 16.
			int iOffh = (((height - y0) / 13 * 4 - PriceFormat.fontHeight * 4) / 5);
			int it = (((height - y0) / 13 * 4 - PriceFormat.fontHeight
					* 4 - iOffh * 3)) / 2;
			if (it <= 0) {
				it = 1;
			}
			paint2.setColor(labelColor);
			
			String zhudongSell = "卖一";
			CanvasDrawUtil.drawText(zhudongSell, tmp, y + y0 + (PriceFormat.fontHeight + iOffh)
					* 0 + it, Paint.Align.LEFT, g, paint2);
			
			// Rows length/2 − 1 and length/2 are the best sell and best buy. With ten rows that is
			// 4 and 5, the two rows on either side of the divider in drawFiveTenChart.
			paint2.setColor(fiveRange[fiveRange.length/2-1][2]);
			String  price = PriceFormatter.formatPrice(
					fiveRange[fiveRange.length/2-1][0],stockVo.getDecimalLen());
			CanvasDrawUtil.drawText(price, (x + width - 4)/3, y + y0 + (PriceFormat.fontHeight + iOffh)
					* 0 + it, Paint.Align.LEFT, g, paint2);
			String dealVol = PriceFormatter
					.formatVolume(fiveRange[fiveRange.length/2-1][1]);
            // The volume is parsed back and reformatted with a unit suffix for this compact
            // layout.
            dealVol = PriceFormat.formatVolumeUnit(DebugLog
					.parseVolume(dealVol));
			CanvasDrawUtil.drawText(dealVol, x + width - 4, y + y0 + (PriceFormat.fontHeight + iOffh) * 0 + it
					, Paint.Align.RIGHT, g, paint2);
			paint2.setColor(labelColor);
			
			String zhudongBuy = "买一";
			CanvasDrawUtil.drawText(zhudongBuy, tmp, y + y0 + (PriceFormat.fontHeight + iOffh)
					* 1 + it, Paint.Align.LEFT, g, paint2);
			
			paint2.setColor(fiveRange[fiveRange.length/2][2]);
			price = PriceFormatter.formatPrice(
					fiveRange[fiveRange.length/2][0],stockVo.getDecimalLen());
			CanvasDrawUtil.drawText(price, (x + width - 4)*1/3, y + y0 + (PriceFormat.fontHeight + iOffh)
					* 1 + it, Paint.Align.LEFT, g, paint2);
			dealVol = PriceFormatter
					.formatVolume(fiveRange[fiveRange.length/2][1]);
			dealVol = PriceFormat.formatVolumeUnit(DebugLog
					.parseVolume(dealVol));
			CanvasDrawUtil.drawText(dealVol, x + width - 4, y + y0 + (PriceFormat.fontHeight + iOffh) * 1 + it
					, Paint.Align.RIGHT, g, paint2);
			g.restore();
		}

		// Deal detail list below the first sell and buy levels
		g.save();
		// Trade list header position. For example, a remaining height of 650 gives 650/13 × 5/2 =
		// 125 below the tab header.
		y = y + y0 + (height - y0) / 13 * 5 / 2;
		CanvasDrawUtil.drawColorLine((float) 5, (float) (y - lineSpacing), (float) (x + width - 2), (float) (y - lineSpacing), gridColor2, g);
		int tmp = 2;
		
		// Column headings sit at one, three and five sixths of the width, over the time, price and
		// volume columns.
		PriceFormat.drawAnchoredText(g, "时",
				x + width / 6 * 1, y + tmp, labelColor,
				PriceFormat.fontSize, 17);
		
		PriceFormat.drawAnchoredText(g, "价", x + width / 6 * 3, y + tmp,
				labelColor, PriceFormat.fontSize,
				17);
		
		PriceFormat.drawAnchoredText(g, "量", x + width / 6 * 5, y + tmp,
				labelColor, PriceFormat.fontSize,
				17);

		tmp +=  PriceFormat.fontHeight + 2 + lineSpacing;
		CanvasDrawUtil.drawColorLine((float) 5, (float) (y + tmp), (float) (x + width - 2), (float) (y + tmp), gridColor2, g);
		tmp += 3;
		if (mDealData == null || mDealData.size() == 0) {
			return;
		}
		if (height == 0) {
			return;
		}
		// Rows of font height plus a 7 px gap decide how many trades fit, then the gap grows to
		// the largest value that still fits. For example, 450 px and font height 30 give 12 rows
		// and a final gap of 8.
		int heightThere = (height - y0) / 13 * 9 - tmp;
		int cellHeight = 7;
		int cellListNum = heightThere
				/ (PriceFormat.fontHeight + cellHeight);
		int allIndex = mDealData.size();

		while (true) {
			if (heightThere - (cellListNum - 1) * cellHeight
					- PriceFormat.fontHeight * cellListNum >= 0) {
				cellHeight++;
			} else {
				break;
			}
		}
		cellHeight--;
		// Shows the newest cellListNum trades, or all of them when there are fewer.
		if (allIndex - cellListNum > 0) {
			allIndex = allIndex - cellListNum;
		} else {
			allIndex = 0;
		}

		// If the first shown row's time formats shorter than four characters, searches back for a
		// row with a full time and copies that raw time into the first row of the model's list, so
		// the top of the list shows a complete time.
		int tmpIndex = allIndex;
		while (PriceFormatter
				.formatTime(mDealData.get(tmpIndex)[0]).length() < 4) {
			tmpIndex--;
			if (tmpIndex < 0) {
				break;
			}
		}
		if (tmpIndex >= 0
				&& PriceFormatter
						.formatTime(mDealData.get(tmpIndex)[0]).length() > 4) {
			mDealData.get(allIndex)[0] = mDealData.get(tmpIndex)[0];
		}

		float defaultTextSize = paint2.getTextSize();
		for (int i = allIndex; i < cellListNum + allIndex; i++) {
			if (i < mDealData.size()) {
				String time = PriceFormatter
						.formatTime(mDealData.get(i)[0]);
				// Short times are indented by one font size plus 6 px so they line up under the
				// full times. Each trade row holds time, price, volume, price color and volume
				// color.
				if(time.length()<4){
					paint2.setColor(-409087);
					CanvasDrawUtil.drawText(time, PriceFormat.fontSize*1 + 6, 
							y + tmp, Paint.Align.LEFT, g, paint2);
					paint2.setTextSize(defaultTextSize);
				}
				else{
					paint2.setColor(-409087);
					CanvasDrawUtil.drawText(time, 6, 
							y + tmp, Paint.Align.LEFT, g, paint2);
					paint2.setTextSize(defaultTextSize);
				}
				paint2.setColor(mDealData.get(i)[3]);
				String  price = PriceFormatter.formatPrice(
						mDealData.get(i)[1],stockVo.getDecimalLen());
				CanvasDrawUtil.drawText(price, (x + width- 4)/3, y + tmp,
						 Paint.Align.LEFT, g, paint2);
				paint2.setTextSize(defaultTextSize);
				
				paint2.setColor(mDealData.get(i)[4]);
				String dealVol = PriceFormatter
						.formatVolume(mDealData.get(i)[2]);
				dealVol = PriceFormat.formatVolumeUnit(DebugLog
						.parseVolume(dealVol));
				CanvasDrawUtil.drawText(dealVol, x + width - 4, y + tmp
						, Paint.Align.RIGHT, g, paint2);
				paint2.setTextSize(defaultTextSize);
				tmp += PriceFormat.fontHeight + cellHeight;
			}
		}
		g.restore();
	}

	/**
	 * 成交明细
	 * 
	 * @param canvas
	 */
	private void drawDealDetail(Canvas canvas) {

		// Needs a holder. For stock type 7 it first draws a framed box with the best sell (row 4)
		// and best buy (row 5) of the five levels, which therefore needs at least six rows, then
		// lists every trade below it.
		stockVo = holder.getDataModel();
		if (stockVo != null) {
			List<int[]> dealData = stockVo.getMinDealData();
			int tmpHeight = 0;
			if (stockVo.getStockType() == 7) {
				int[][] fiveRangeData = stockVo.getFiveRange();
				if (fiveRangeData != null && fiveRangeData.length > 0) {
					int width = getWidth();
					int height = getHeight();
					int paddingTop = getPaddingTop();
					int paddingLeft = getPaddingLeft();
					int y = paddingTop;
					int x = paddingLeft + smallPadding;
					int textSize = this.textSize + 3;
					// The gap is sized as if 20 rows were shown, then only the text shrinks until
					// every trade fits. For example, height 800 and size 33 give a gap of 6, and
					// 25 trades shrink the size to 25.
					int cellHSpace = (height - textSize * 20) / 21;
					while (dealData != null && (cellHSpace + textSize) * (dealData.size()) + cellHSpace > height) {
						textSize--;
					}

					paint2.setTextSize(textSize);

					Rect rect = new Rect();
					paint2.getTextBounds("卖", 0, 1, rect);
					textBoundsRect = new Rect();
					textBoundsRect.left = getPaddingLeft() + 1;
					textBoundsRect.right = width - getPaddingRight() - 1;
					textBoundsRect.top = getPaddingTop() + 1;
					// The box fits two text lines and three gaps, starting 1 px inside the
					// padding.
					textBoundsRect.bottom = textBoundsRect.top + rect.height()
							* 2 + cellHSpace * 3;
					paint2.setColor(gridColor);
					paint2.setStrokeWidth(gridLineWidth);
					paint2.setStyle(Paint.Style.STROKE);

					canvas.drawRect(textBoundsRect, paint2);
					tmpHeight += y + cellHSpace;
					int ascent = (int) paint2.getFontMetrics().ascent;
					paint2.setColor(defaultTextColor);
					paint2.setTextSize(textSize);
					paint2.setStyle(Paint.Style.FILL);
					paint2.setTextAlign(Paint.Align.LEFT);

					canvas.drawText(fiveLabelsBuy[0], x, tmpHeight - ascent,
							paint2);
					paint2.setColor(fiveRangeData[4][2]);
					paint2.setTextAlign(Paint.Align.CENTER);

					String price = PriceFormatter.formatPrice(
							fiveRangeData[4][0],stockVo.getDecimalLen());

					canvas.drawText(price, width / 2, tmpHeight - ascent, paint2);

					paint2.setColor(defaultTextColor);
					paint2.setTextAlign(Paint.Align.RIGHT);

					String vol = PriceFormatter
							.formatVolume(fiveRangeData[4][1]);
					canvas.drawText(vol, width - getPaddingRight()
							- smallPadding, tmpHeight - ascent, paint2);

					tmpHeight += rect.height() + cellHSpace;
					paint2.setColor(defaultTextColor);
					paint2.setTextAlign(Paint.Align.LEFT);

					canvas.drawText(fiveLabelsSell[0], x, tmpHeight - ascent,
							paint2);
					paint2.setColor(fiveRangeData[5][2]);
					paint2.setTextAlign(Paint.Align.CENTER);
					price = PriceFormatter.formatPrice(
							fiveRangeData[5][0],stockVo.getDecimalLen());

					canvas.drawText(price, width / 2, tmpHeight - ascent, paint2);
					paint2.setColor(defaultTextColor);
					paint2.setTextAlign(Paint.Align.RIGHT);

					vol = PriceFormatter
							.formatVolume(fiveRangeData[5][1]);
					canvas.drawText(vol, width - getPaddingRight()
							- smallPadding, tmpHeight - ascent, paint2);

					tmpHeight += rect.height() + cellHSpace;

				}

			}
			if (dealData != null && dealData.size() > 0) {
				canvas.save();
				int width = getWidth();
				// The list fills what the box leaves, and for types other than 7 tmpHeight is 0,
				// so it uses the whole view.
				int height = getHeight() - tmpHeight;
				getPaddingTop();
				int paddingLeft = getPaddingLeft();
				int y = tmpHeight;
				int x = paddingLeft + smallPadding;

				paint2.setStyle(Paint.Style.FILL);

				int textSize = this.textSize + 3;
				int cellHSpace = (height - textSize * 20) / 21;
				// Shrinks until (gap + size) × count + gap fits the height. The gap is not
				// recomputed after shrinking.
				while ((cellHSpace + textSize) * (dealData.size()) + cellHSpace > height) {
					textSize--;
				}

				paint2.setTextSize(textSize);

				int tmp = y + cellHSpace;
				int ascent = (int) paint2.getFontMetrics().ascent;
				for (int i = 0; i < dealData.size(); i++) {

					paint2.setColor(defaultTextColor);
					String time = PriceFormatter
							.formatTime(dealData.get(i)[0]);
					paint2.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(time, x, tmp - ascent, paint2);

					paint2.setColor(dealData.get(i)[3]);
					String price = PriceFormatter.formatPrice(
							dealData.get(i)[1],stockVo.getDecimalLen());
					paint2.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(price, width / 2, tmp - ascent, paint2);

					paint2.setColor(dealData.get(i)[4]);
					paint2.setTextAlign(Paint.Align.RIGHT);
					String dealVol = PriceFormatter
							.formatVolume(dealData.get(i)[2]);
					canvas.drawText(dealVol, width - smallPadding, tmp - ascent,
							paint2);

					// Each trade row advances by one gap plus the shrunk text size.
					tmp += cellHSpace + textSize;

				}
				canvas.restore();
			}
		}
	}

	/**
	 * 绘制主动买卖饼图(成交统计)
	 * 
	 * @param canvas
	 */
	private void drawDealRatePie(Canvas canvas) {
		// Needs a holder and returns early without buy or sell ratios. The code needs exactly four
		// entries in each ratio array: the loop indexes the four-entry color tables by
		// buyRatios.length, and the table copies four of each.
		LargeTradeInfo tradeInfo = holder.getTradeInfo();
		if (tradeInfo == null || tradeInfo.getBuyRatios() == null || tradeInfo.getSellRatios() == null) {
			return;
		}
		paint2.setTextSize(getResources().getDimensionPixelSize(
				com.wellebex.winner.pazq.R.dimen.text_size_13));
		paint2.setColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_666));
		paint2.setTextAlign(Paint.Align.CENTER);
		paint2.setStyle(Paint.Style.FILL);
		Rect rect = new Rect();
		String title = "成交统计";
		paint2.getTextBounds(title, 0, title.length(), rect);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int titleX = width / 2;
		// Title baseline 20 px below the text height, measured with the 13-size paint set above.
		int titleY = rect.height() + 20;
		canvas.drawText(title, titleX, titleY, paint2);

		// 画饼图
		String text = "主动买";
		paint2.setTextAlign(Paint.Align.LEFT);
		paint2.getTextBounds(text, 1, 2, rect);
		int textPadding = getResources().getDimensionPixelSize(
				com.gw.live.R.dimen.dip2);
		// Measures the single glyph at index 1 of the text, so the pie plus one glyph column and
		// two paddings on each side fill the width.
		int radius = (width - rect.width() * 2 - textPadding * 4) / 2;
		int x = width / 2;
		int y = titleGap + titleY + radius;
		RectF rectF = new RectF();
		rectF.left = x - radius;
		rectF.top = y - radius;
		rectF.right = x + radius;
		rectF.bottom = y + radius;

		float[] buyRatios = null;
		float[] sellRatios = null;
		// Canvas angles run clockwise from three o'clock. Buy slices start at twelve and fill the
		// right half, sell slices start at six and fill the left half. Each percent maps to 1.8
		// degrees, so 25 % gives 45 degrees.
		float percentBuy = -90;
		float percentSell = 90;
		if (tradeInfo != null) {
			buyRatios = tradeInfo.getBuyRatios();
			sellRatios = tradeInfo.getSellRatios();
		}
		int length = buyRatios.length;
		for (int i = 0; i < length; i++) {
			float percent = buyRatios[i] / 100 * 180;
			// Rounded to two decimals, so the slices may not sum to exactly 180 degrees.
			percent = Math.round(percent * 100) / 100f; // 仅保留两位小数
			paint2.setColor(buyColors[i]);
			canvas.drawArc(rectF, percentBuy, percent, true, paint2);
			percentBuy += percent;
			// Sell slices are taken in reverse category order, so going clockwise from six o'clock
			// the small category comes first and extra big ends at twelve.
			percent = sellRatios[length - i - 1] / 100 * 180;
			percent = Math.round(percent * 100) / 100f;
			paint2.setColor(sellColors[length - i - 1]);
			canvas.drawArc(rectF, percentSell, percent, true, paint2);
			percentSell += percent;
		}

		// Vertical captions 主/动/卖 in one color on the left beside the sell half, and 主/动/买 in
		// another on the right beside the buy half, centered on the pie's middle line.
		x = getPaddingLeft() + textPadding;
		y = titleGap + titleY + radius + rect.height();
		paint2.setColor(ColorUtil
				.getColor(com.wellebex.winner.pazq.R.color.trade_green));
		canvas.drawText("动", x, y, paint2);
		y = y - rect.height() - tinyGap;
		canvas.drawText("主", x, y, paint2);
		y += (rect.height() + tinyGap) * 2;
		canvas.drawText("卖", x, y, paint2);

		paint2.setTextAlign(Paint.Align.RIGHT);
		paint2.setColor(ColorUtil
				.getColor(com.wellebex.winner.pazq.R.color.trade_red));
		x = getWidth() - getPaddingRight() - textPadding;
		y = titleGap + titleY + radius + rect.height();
		canvas.drawText("动", x, y, paint2);
		y = y - rect.height() - tinyGap;
		canvas.drawText("主", x, y, paint2);
		y += (rect.height() + tinyGap) * 2;
		canvas.drawText("买", x, y, paint2);

		// 画下面的表格
		x = getPaddingLeft() + textPadding;
		// The table starts one titleGap below the pie, and its eight rows share the remaining
		// height equally.
		y = titleGap + titleY + radius * 2 + titleGap;
		int colorWidth = titleGap; // 颜色条宽度
		width = getWidth() - getPaddingLeft() - getPaddingRight();
		int tableHeight = height - y - getPaddingBottom();
		int[] colors = new int[8];
		// Swatch colors follow the table rows: four buy categories, then four sell categories.
		System.arraycopy(buyColors, 0, colors, 0, 4);
		System.arraycopy(sellColors, 0, colors, 4, 4);
		int yDistance = tableHeight / 8;
		for (int i = 0; i < dealRateLabels.length; i++) {
			rect.left = x;
			rect.top = i * yDistance + y;
			rect.right = x + colorWidth;
			rect.bottom = (i + 1) * yDistance + y;
			paint2.setColor(colors[i]);
			paint2.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, paint2);
		}

		// 横线
		paint2.setColor(gridColor);
		paint2.setStrokeWidth(gridLineWidth);
		for (int i = 0; i <= dealRateLabels.length; i++) {
			canvas.drawLine(x + colorWidth, y + i * yDistance, getWidth()
					- getPaddingRight() - textPadding, y + i * yDistance, paint2);
		}

		// 计算各列的宽度
		paint2.setTextSize(getResources().getDimensionPixelSize(
				com.wellebex.winner.pazq.R.dimen.text_size_10));
		paint2.getTextBounds(dealRateLabels[0], 0, dealRateLabels[0].length(), rect);
		// Column widths: the first fits a label, the third fits a sample percentage text, and the
		// middle count column takes the rest.
		int colWidth1 = rect.width() + textPadding * 2;
		paint2.getTextBounds("88.88%", 0, "88.88%".length(), rect);
		Paint.FontMetrics fm = paint2.getFontMetrics();
		int colWidth3 = rect.width() + textPadding * 2;
		int colWidth2 = width - colorWidth - textPadding * 2 - colWidth1
				- colWidth3;

		// 竖线
		canvas.drawLine(x + colorWidth + colWidth1, y, x + colorWidth
				+ colWidth1, getHeight() - getPaddingBottom(), paint2);
		canvas.drawLine(x + colorWidth + colWidth1 + colWidth2, y, x + colorWidth
				+ colWidth1 + colWidth2, getHeight() - getPaddingBottom(), paint2);
		canvas.drawLine(x + colorWidth + colWidth1 + colWidth2 + colWidth3, y,
				x + colorWidth + colWidth1 + colWidth2 + colWidth3, getHeight()
						- getPaddingBottom(), paint2);

		int[] dealAmounts = new int[8];
		float[] dealRates = new float[8];
		int totalNum = tradeInfo.getTotalCount();
		System.arraycopy(buyRatios, 0, dealRates, 0, 4);
		System.arraycopy(sellRatios, 0, dealRates, 4, 4);
		for (int i = 0; i < dealRates.length; i++) {
			// Counts are derived from the ratios and truncated. For example, 12.5 % of 1000 gives
			// 125.
			dealAmounts[i] = (int)(dealRates[i] * totalNum / 100);
		}

		int x1 = textPadding * 2 + colorWidth;
		int x2 = x1 + colWidth1 + textPadding;
		int x3 = getWidth() - getPaddingRight() - textPadding * 2;
		for (int i = 0; i < 8; i++) {
			canvas.save();
			// Clipping keeps long text inside its row.
			canvas.clipRect(x1, i * yDistance + y, x3, (i + 1) * yDistance + y);
			// Baseline that centers the text vertically in the row from the font's top and bottom
			// metrics.
			float baseline = (i * yDistance + y + y + (i + 1) * yDistance
					- fm.top - fm.bottom) / 2;
			paint2.setColor(titleTextColor);
			paint2.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(dealRateLabels[i], x1, baseline, paint2);
			paint2.setColor(dealTextColor);
			canvas.drawText(String.valueOf(dealAmounts[i]), x2, baseline, paint2);
			paint2.setTextAlign(Paint.Align.RIGHT);
			// Up to two decimals with no trailing zeros: 12.5 shows as "12.5%" and 33.333 as
			// "33.33%".
			DecimalFormat format = new DecimalFormat("###.##");
			canvas.drawText(format.format(dealRates[i]) + "%", x3, baseline, paint2);
			canvas.restore();
		}
	}

	public void setHolder(MinChartContainer holder) {
		this.holder = holder;
	}

	/**
	 * Redraws with the given model. onDraw replaces it with the holder's model whenever a holder
	 * is set.
	 */
	public void setStockVo(StockVo stockVo) {
		this.stockVo = stockVo;
		this.invalidate();
	}

	/**
	 * Switch type and trigger listener
	 * @param newType The new switch type
	 */
	public void switchTypeWithCallback(MinChartDetailSwitchType newType) {
		// The listener runs before the field changes, so getSwitchType inside the callback still
		// returns the old type.
		if (switchListener != null) {
			switchListener.onSwitchTypeChanged(newType);
		}
		setSwitchType(newType);
		invalidate();
	}

	/**
	 * Apply switch type without triggering listener
	 * @param newType The new switch type
	 */
	public void applySwitchType(MinChartDetailSwitchType newType) {
		setSwitchType(newType);
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (stockVo != null) {
			// Market codes 16 and 17 only toggle the GGT sub-mode and return, so these taps skip
			// the statistics, row selection and mode cycling below.
			if (stockVo.getMarketCode() == 16
					|| stockVo.getMarketCode() == 17) {
				if (ggtSwitchType == MinChartDetailSwitchGgtType.GGT_FIVE_TEN_DATA) {
					ggtSwitchType = MinChartDetailSwitchGgtType.GGT_DEAL_DETAIL_DATA;
				} else {
					ggtSwitchType = MinChartDetailSwitchGgtType.GGT_FIVE_TEN_DATA;
				}
				this.invalidate();
				return;
			}
			// Portrait refresh tap on market 2. It shows the pressed state for one frame and asks
			// the container chain three levels up to refresh the quote.
			if (refreshHitRect != null && !isSpecialMode && stockVo.getMarketCode() == 2) {
				if (refreshHitRect.contains(touchX, touchY)) {
					isRefreshing = true;
					invalidate();
					holder.getHolder().getHolder().refreshQuote();
				}
			}

			// Portrait tap on the market-15 warning strip asks the container chain to show the
			// warning view.
			if (stockVo.getMarketCode() == 15 && !isSpecialMode && warningHitRect != null) {
				if (warningHitRect.contains(touchX, touchY)) {
					if (stockVo.getMarketCode() == 15) {
						holder.getHolder().getHolder().showWarning();
					} else {
						isRefreshing = true;
						invalidate();
						holder.getHolder().getHolder().refreshQuote();
					}
				}
			}

			// Every tap that reaches this point is counted under the stock code, whichever branch
			// follows.
			DebugLog.recordStatistics(stockVo.getStockCode(), 1218);
			if (v == this) {
				// 点击档位价格回调
				if (isTradeViewShown
						&& switchType == MinChartDetailSwitchType.FIVE_TEN_DATA) {
					if (isFiveTenDataAvailable()) {
						int[][] fiveRange = stockVo.getFiveRange();
						int[][] levelRange = stockVo.getLevel2Range();
						if (fiveRange == null || fiveRange.length == 0) {
							// 5档数据不存在，则无法点击
						} else {
							if (levelRange == null || levelRange.length == 0) {
								// The five-level layout maps the tap to a tenth-of-height band.
								// For example, height 400 and y 130 give row 3, which is
								// fiveRange[3] as drawn. A "--" price is passed on as "0".
								int postion = touchY * 10 / getHeight();
								if (postion > -1) {
									if (postion < fiveRange.length) {
										String price = PriceFormatter
												.formatPrice(fiveRange[postion][0],stockVo.getDecimalLen());
										selectedIndex = postion;
										if (price.equals("--")) {
											price = "0";
										}
										if (priceClickListener != null) {
											priceClickListener
													.onPriceClicked(price);
										}
										dismissHandler.removeMessages(0);
										invalidate();
										dismissHandler.sendEmptyMessageDelayed(
												0, 500);
									}
								}
							} else {
								// The ten-level layout maps the tap to one of 20 bands, using the
								// same mapping as drawTenLevelChart. For example, height 400 and y
								// 250 give band 12, which reads fiveRange[7].
								int postion = touchY * 20 / getHeight();
								if (postion > -1) {
									String price = null;
									if (postion < 5
											&& postion < levelRange.length) {
										price = PriceFormatter
												.formatPrice(levelRange[postion][0],stockVo.getDecimalLen());
									} else if (postion >= 5
											&& postion < 10
											&& postion - 5 < fiveRange.length) {
										price = PriceFormatter
												.formatPrice(fiveRange[postion - 5][0],stockVo.getDecimalLen());
									} else if (postion >= 10
											&& postion < 15
											&& postion - 5 < fiveRange.length) {
										price = PriceFormatter
												.formatPrice(fiveRange[postion - 5][0],stockVo.getDecimalLen());
									} else if (postion >= 15
											&& postion < 20
											&& postion - 10 < levelRange.length) {
										price = PriceFormatter
												.formatPrice(levelRange[postion - 10][0],stockVo.getDecimalLen());
									}
									if (price != null) {
										selectedIndex = postion;
										if (price.equals("--")) {
											price = "0";
										}
										if (priceClickListener != null) {
											priceClickListener
													.onPriceClicked(price);
										}
										dismissHandler.removeMessages(0);
										invalidate();
										dismissHandler.sendEmptyMessageDelayed(
												0, 500);
									}
								}
							}
						}
					}
				} else {
					// Switch detail
					if (switchType == MinChartDetailSwitchType.FIVE_TEN_DATA) {
						setSwitchType(MinChartDetailSwitchType.DEAL_DETAIL_DATA);
					} else if (switchType == MinChartDetailSwitchType.DEAL_DETAIL_DATA) {
						if (stockVo.getStockType() == 5) {
							setSwitchType(MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE);
						} else if (stockVo.getMarketCode() == 16 || stockVo.getMarketCode() == 17) {
							setSwitchType(MinChartDetailSwitchType.FIVE_TEN_DATA);
						} else if (stockVo.getMarketCode() == 11) {
							setSwitchType(MinChartDetailSwitchType.FIVE_TEN_DATA);
						} else {
							if (stockVo.getStockType()  == 1
									|| stockVo.getStockType() == 16
									|| stockVo.getStockType() == 2
									|| stockVo.getStockType() == 11
									|| stockVo.getStockType() == 10) {
								setSwitchType(MinChartDetailSwitchType.STOCK_DEAL_RATE);
						} else if (stockVo.getStockType() == 7){
							setSwitchType(MinChartDetailSwitchType.DEAL_DETAIL_DATA);
						} else {
							setSwitchType(MinChartDetailSwitchType.FIVE_TEN_DATA);
						}
						}
					} else if (switchType == MinChartDetailSwitchType.STOCK_DEAL_RATE) {
						setSwitchType(MinChartDetailSwitchType.FIVE_TEN_DATA);
					} else if (DebugLog.isFuturesType(stockVo.getStockType())) {
						if (switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE) {
							setSwitchType(MinChartDetailSwitchType.STOCK_DETAIL_DATA_TWO);
						} else if (switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_TWO) {
							setSwitchType(MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE);
						}
					} else if (switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE && stockVo.getStockType() == 5) {
						setSwitchType(MinChartDetailSwitchType.FIVE_TEN_DATA);
					}
					// Fire callback
					if (switchListener != null) {
						switchListener.onSwitchTypeChanged(switchType);
					}
					invalidate();
				}
			}
		}
	}

	/**
	 * Set switch type without listener trigger
	 * @param type The switch type
	 */
	public void setSwitchType(MinChartDetailSwitchType type) {
		// Logs a tracking event for the five/ten, trade-list and pie modes only, even when the
		// type is unchanged. The detail pages are not logged.
		this.switchType = type;
		String label = null;
		if (type == MinChartDetailSwitchType.FIVE_TEN_DATA) {
			label = "sellInfo";
		} else if (type == MinChartDetailSwitchType.DEAL_DETAIL_DATA) {
			label = "transactiondetail";
		} else if (type == MinChartDetailSwitchType.STOCK_DEAL_RATE) {
			label = "turnover";
		}
		if (label != null) {
			EventTracker.onEvent(getContext(),
					label, "stock_detail");
		}
	}
	
	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void setTradeViewShowFlag(boolean f) {
		// Resets the GGT sub-mode on every call. When showing the trade view for types 1 or 16
		// outside five/ten mode, it switches to five/ten and notifies the listener. stockVo must
		// be set whenever the flag is true.
		isTradeViewShown = f;
		ggtSwitchType = MinChartDetailSwitchGgtType.GGT_FIVE_TEN_DATA;
		if (isTradeViewShown &&
				(stockVo.getStockType() == 1 || stockVo.getStockType() == 16) 
				&& switchType != MinChartDetailSwitchType.FIVE_TEN_DATA) {
			setSwitchType(MinChartDetailSwitchType.FIVE_TEN_DATA);
			// Fire callback
			switchTypeWithCallback(switchType);
		}
	}

	public MinChartDetailSwitchType getSwitchType() {
		return switchType;
	}

	/**
	 * Set switch type listener
	 * @param l The listener
	 */
	public void setOnSwitchTypeChangedListener(SwitchTypeListener l) {
		this.switchListener = l;
	}

	/**
	 * Switch type change listener interface
	 */
	public interface SwitchTypeListener {
		/**
		 * Called when switch type changes
		 * @param newType The new switch type
		 */
		void onSwitchTypeChanged(MinChartDetailSwitchType newType);
	}

	/**
	 * Receives the formatted price of a tapped order-book row, or "0" when the row shows "--".
	 */
	public interface PriceClickListener {
		void onPriceClicked(String s);
	}

	public void setTradeFestOnClickedPriceListener(PriceClickListener l) {
		priceClickListener = l;
	}

	public PriceClickListener getTradeFestOnClickedPriceListener() {
		return priceClickListener;
	}

	/**
	 * GGT minute switch type: five/ten data or deal detail
	 */
	public enum MinChartDetailSwitchGgtType {
		/** Five/ten data */
		GGT_FIVE_TEN_DATA,
		/** Deal detail */
		GGT_DEAL_DETAIL_DATA
	}
}
