/*
 * Draws a two-panel trade summary, with the sell side on the left and the buy side on the right.
 * Callers push data through the setters, and onDraw renders it. drawGrid runs first and computes
 * contentWidth and contentHeight, which drawSide then uses for clipping and layout, so drawGrid
 * must run before drawSide. Each panel shows a label with a total trade count, a lots-per-trade
 * figure taken from minFiveData, two ratio bars from largeTradeInfo, a large-trade total, and a
 * grid of volume entries. All drawing shares the static paints in CanvasDrawUtil, so each step
 * sets color, size, style and alignment again before it draws.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.util.CanvasDrawUtil;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.model.stock.LargeTradeInfo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.text.DecimalFormat;

/**
 * 技术分析--成交小结控件
 */
public class MinuteTradeCtrl extends View {
	private String[] sellTradeData;// 卖方统计
	private String[] buyTradeData;// 买方统计
	private String[] sellPriceList;// 卖方成交量列表
	private String[] buyPriceList;// 买方成交量列表
	private LargeTradeInfo largeTradeInfo;
	/**
	 * formatRatio reads only rows 4 and 5 of this table, and only element 1 of each row.
	 */
	private int[][] minFiveData;
	/** 左或者右方格的宽度 */
	private int contentWidth;
	/** 左或者右方格的高度 */
	private int contentHeight;
	/** 画笔XXX号字体 */
	private int largeFontSize = 0;
	/** 画笔X号字体 */
	private int smallFontSize = 0;
	/** 窗口管理器尺寸参数 */
	private DisplayMetrics displayMetrics = null;
	/** 视图尺寸 */
	private int viewWidth;
	private int viewHeight;
	/** 成交列表的行数 */
	private int lineCount = 4;
	/** 表格线颜色 */
	private int gridLineColor = 0xFF676767;
	/** 左侧跟右侧中间的空隙 */
	private int margin = 5;

	/**
	 * These two colors fill the stacked ratio bars of the sell panel; the buy pair below does the
	 * same for the buy panel.
	 */
	private int sellExtraBigColor = ColorUtil.getColor(R.color.sell_amount_extra_big);
	private int sellBigColor = ColorUtil.getColor(R.color.sell_amount_big);

	private int buyExtraBigColor = ColorUtil.getColor(R.color.buy_amount_extra_big);
	private int buyBigColor = ColorUtil.getColor(R.color.buy_amount_big);

	private int grayTextColor = ColorUtil.getColor(R.color.c_666);

	/**
	 * buyColor and sellColor are assigned in setLookFace and fill the side label box.
	 */
	private int buyColor;
	private int sellColor;

	private int textColor;

	/**
	 * Holds the pixel size of dip5. drawSide declares a float local with the same name, so it uses
	 * this.padding where it needs this field.
	 */
	private int padding;

	private int gridColor;

	/**
	 * Keeps at most one decimal, so 4.1666 becomes "4.2" and 4.0 becomes "4".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#.#");

	public MinuteTradeCtrl(Context context) {
		this(context, null);
	}

	public MinuteTradeCtrl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MinuteTradeCtrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	/**
	 * The display metrics read here cap the size in onMeasure when the spec is not EXACTLY.
	 * setLookFace runs last because it reads resources and requests a redraw.
	 */
	private void initData(Context context) {
		// 初始化窗口管理器
		WindowManager window = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		window.getDefaultDisplay().getMetrics(displayMetrics);
		// 得到分钟图文字字号
		largeFontSize = context.getResources().getDimensionPixelSize(
				com.gw.live.R.dimen.font_superest);
		smallFontSize = context.getResources().getDimensionPixelSize(
				com.gw.live.R.dimen.subMenuFontWidth);

		padding = context.getResources().getDimensionPixelSize(R.dimen.dip5);

		gridColor = getResources().getColor(com.gw.live.R.color.minute_bg_line_color);
		setLookFace(AppConfig.getInstance().getLookFace());
	}

	/**
	 * Does not invalidate; the new arrays appear at the next redraw, for example one triggered by
	 * setLargeTradeInfo.
	 */
	public void setTradeData(String[] sellTradeData, String[] sellPriceList,
			String[] buyTradeData, String[] buyPriceList) {
		this.sellTradeData = sellTradeData;
		this.sellPriceList = sellPriceList;
		this.buyTradeData = buyTradeData;
		this.buyPriceList = buyPriceList;
	}

	public void setMinFiveData(int[][] minFiveData) {
		this.minFiveData = minFiveData;
	}

	public void setLargeTradeInfo(LargeTradeInfo largeTradeInfo) {
		this.largeTradeInfo = largeTradeInfo;
		postInvalidate();
	}

	/**
	 * line must be positive, because drawSide divides the list area height by it.
	 */
	public void setLine(int line) {
		lineCount = line;
		postInvalidate();
	}

	/**
	 * Only the volume lists are cleared; the statistics arrays stay, so counts and ratios still
	 * draw.
	 */
	public void clearTradeData() {
		this.sellPriceList = null;
		this.buyPriceList = null;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minW = 0;
		int minH = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			minW = widthSize;
		} else {
			// Example: with a 1080-pixel-wide display and an AT_MOST spec of 900, the width is
			// min(702, 900) = 702. An UNSPECIFIED spec's size also acts as the cap.
			minW = Math.min((int) (displayMetrics.widthPixels * 0.65),
					widthSize);
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			minH = heightSize;
		} else {
			// The height cap is also derived from the display width: 0.6 × 1080 = 648.
			minH = Math.min((int) (displayMetrics.widthPixels * 0.6),
					heightSize);
		}
		setMeasuredDimension(minW, minH);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The stored size bounds the background fill in onDraw.
		viewWidth = w;
		viewHeight = h;
	}

	/**
	 * Both branches use the same buy and sell colors; only the text and grid line colors depend on
	 * the face.
	 */
	public void setLookFace(LookFace lookFace) {
		if (lookFace == LookFace.BLACK) {
			textColor = getResources().getColor(
					com.pakh.app.sdk.R.color.white);
			gridLineColor = getResources().getColor(
					R.color.minute_bg_line_color_black);
			buyColor = getResources().getColor(R.color.trade_green);
			sellColor = getResources().getColor(R.color.trade_red);
		} else {
			textColor = getResources().getColor(R.color.c_111);
			gridLineColor = getResources().getColor(
					R.color.minute_bg_line_color_white);
			buyColor = getResources().getColor(R.color.trade_green);
			sellColor = getResources().getColor(R.color.trade_red);
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 背景
		CanvasDrawUtil.drawBackground(0, 0, viewWidth, viewHeight, canvas);
		// 画表格
		drawGrid(canvas);
		drawSide(canvas, 0);
		drawSide(canvas, 1);
	}

	/**
	 * A buyOrSell of 0 draws the left panel from the sell arrays; any other value draws the right
	 * panel from the buy arrays.
	 */
	private void drawSide(Canvas canvas, int buyOrSell) {
		String sideTips;
		int sideTipsColor;
		float clipLeft;
		String[] priceList;
		String[] array;

		int extraBigColor;
		int bigColor;

		if (buyOrSell == 0) {
			sideTips = "卖1";
			sideTipsColor = buyColor;
			clipLeft = 0;
			priceList = sellPriceList;
			array = sellTradeData;

			extraBigColor = sellExtraBigColor;
			bigColor = sellBigColor;

		} else {
			sideTips = "买1";
			sideTipsColor = sellColor;
			// Integer halves: a width of 600 with margin 5 gives 300 + 2 = 302.
			clipLeft = getWidth() / 2 + margin / 2;
			priceList = buyPriceList;
			array = buyTradeData;

			extraBigColor = buyExtraBigColor;
			bigColor = buyBigColor;
		}

		Rect textBound = new Rect();
		RectF rect = new RectF();

		CanvasDrawUtil.paint.setTextSize(smallFontSize);
		CanvasDrawUtil.paint.setColor(sideTipsColor);
		CanvasDrawUtil.paint.setStyle(Paint.Style.FILL);

		// 获得文字宽度
		CanvasDrawUtil.paint.getTextBounds(sideTips, 0, sideTips.length(), textBound);

		// 割出两边 剪出编辑区域
		canvas.save();
		// Confines this panel's text, lines and bars to its content box, so anything wider is cut
		// at the box edge.
		canvas
				.clipRect(getPaddingLeft() + clipLeft + margin, getPaddingTop()
						+ margin, getPaddingLeft() + clipLeft + margin
						+ contentWidth, getPaddingTop() + margin
						+ contentHeight);


		float padding = getResources().getDimension(R.dimen.dip5);
		// 画"卖1"
		float textShowLeft = clipLeft;
		float textShowTop = 0;
		rect.left = textShowLeft;
		rect.top = textShowTop;
		rect.right = textShowLeft + textBound.width() + 2 * padding;
		// The label box is the text bounds plus padding on every side, filled in the side color.
		rect.bottom = textShowTop + textBound.height() + 2 * padding;
		canvas.drawRect(rect, CanvasDrawUtil.paint);
		CanvasDrawUtil.paint.setStyle(Paint.Style.FILL);
		CanvasDrawUtil.paint.setColor(textColor);
		CanvasDrawUtil.paint.setTextAlign(Paint.Align.LEFT);
		float ascent = CanvasDrawUtil.paint.getFontMetrics().ascent;
		// ascent is negative, so subtracting it moves the baseline down by the text height.
		canvas.drawText(sideTips, textShowLeft + padding, textShowTop + 1 + padding - ascent,
				CanvasDrawUtil.paint);

		// 计算总单数
		int tradeCount = parseTradeCount(array);
		// 画总单数
		sideTips = tradeCount + "笔";
		// The count sits just right of the label box, and textShowTop keeps the box bottom for the
		// divider below.
		textShowLeft = rect.right + padding;
		textShowTop = rect.bottom;
		canvas.drawText(sideTips, textShowLeft, 1 + padding - ascent, CanvasDrawUtil.paint);

		// 画每笔手数
		sideTips = formatRatio(buyOrSell, tradeCount);
		CanvasDrawUtil.paint.setTextAlign(Paint.Align.RIGHT);
		// Right-aligned at the panel's right edge minus padding.
		textShowLeft = contentWidth + clipLeft - padding;
		canvas.drawText(sideTips, textShowLeft, 1 + padding - ascent, CanvasDrawUtil.paint);

		// 画横线
		CanvasDrawUtil.paint.setColor(gridLineColor);
		canvas.drawLine(0, textShowTop, canvas.getWidth(), textShowTop, CanvasDrawUtil.paint);

		// 画大单占比:
		sideTips = "大单占比:";
		CanvasDrawUtil.paint.setColor(grayTextColor);
		CanvasDrawUtil.paint.setTextSize(smallFontSize);
		CanvasDrawUtil.paint.setTextAlign(Paint.Align.LEFT);
		textShowLeft = clipLeft + padding;
		ascent = CanvasDrawUtil.paint.getFontMetrics().ascent;
		canvas.drawText(sideTips, textShowLeft, textShowTop + margin + 1 - ascent, CanvasDrawUtil.paint);

		// 测量'大单占比:'的大小
		CanvasDrawUtil.paint.getTextBounds(sideTips, 0, sideTips.length(), textBound);

		// 画大单占比
		float a = 0;
		float b = 0;
		if (largeTradeInfo != null) {
			float[] p;
			if (buyOrSell == 0) {
				p = largeTradeInfo.getSellRatios();
			} else {
				p = largeTradeInfo.getBuyRatios();
			}
			if (p != null) {
				// Ratios arrive as percentages: 35.0 becomes 0.35. Without data, both bars get
				// zero width.
				a = p[0] / 100;
				b = p[1] / 100;
			}
		}
		// Bar space is the clip width minus the caption and two paddings: 300 − 80 − 20 = 200, so
		// a ratio of 0.35 gives a 70-pixel bar.
		float totalWidth = canvas.getClipBounds().width() - textBound.width() - 2 * padding ;
		float aWidth = a * totalWidth;
		float bWidth = b * totalWidth;

		textShowLeft = clipLeft;
		textShowTop = textShowTop + margin;

		CanvasDrawUtil.paint.setStyle(Paint.Style.FILL);

		// 先画大的
		CanvasDrawUtil.paint.setColor(extraBigColor);
		CanvasDrawUtil.fillRect(textBound.width() + (int) (2 * padding) + (int)
						textShowLeft,
				(int) textShowTop, (int) aWidth, textBound.height() + (int) padding, canvas);

		// Both bars start at the same x, so this bar is painted over the first and hides it
		// wherever it is longer.
		CanvasDrawUtil.paint.setColor(bigColor);
		CanvasDrawUtil.fillRect(textBound.width() + (int) (2 * padding) + (int)
						textShowLeft,
				(int) textShowTop, (int) bWidth, textBound.height() + (int) padding, canvas);

		//统计大单统计总和
		String price = "--";
		if (array != null && array.length > 0) {
			// The first statistics element serves as the price for the amount test in
			// sumLargeTrades; "--" remains when no data exists.
			price = array[0];
		}
		// 计算大单总和
		int count = sumLargeTrades(priceList, price);
		sideTips = count + "";
		CanvasDrawUtil.paint.setColor(textColor);
		textShowLeft = clipLeft + textBound.width() + padding * 3;
		ascent = CanvasDrawUtil.paint.getFontMetrics().ascent;
		canvas.drawText(sideTips, textShowLeft, textShowTop + 1 - ascent, CanvasDrawUtil.paint);

		// Moves below the bar row, then one pixel below the divider, before the list grid starts.
		textShowTop += textBound.height() + (int) (2 * padding);

		// 画横线
		CanvasDrawUtil.paint.setColor(gridLineColor);
		textShowLeft = clipLeft;
		canvas.drawLine(textShowLeft, textShowTop, textShowLeft + canvas.getClipBounds()
				.width(), textShowTop, CanvasDrawUtil.paint);

		textShowTop += 1;

		// 画小结
		int column = 4;
		// "买"字的宽度
		int w = CanvasDrawUtil.getTextWidth("买", CanvasDrawUtil.textPaint);

		// The list width, less half a character and both paddings, is split into 4 columns.
		int paddingWidth = contentWidth - w / 2 - this.padding * 2;

		int w2 = paddingWidth / 4;
		// Example: contentHeight 300, textShowTop 80 and padding 10 give 200, so 4 lines make
		// 50-pixel rows.
		int hh = (int) (contentHeight - textShowTop - this.padding * 2);
		int hh2 = hh / lineCount;

		if (priceList != null) {
			int left = (int) clipLeft + this.padding;
			int top = (int) (this.padding + textShowTop);
			// Cell i goes to column i % 4 and row i / 4; i = 6 gives column 2, row 1, and x = 3 ×
			// w2 + left. With 4 lines, the last cell (index 15) shows "..." instead of its value.
			for (int i = 0; i < lineCount * column && i < priceList.length; i++) {
				CanvasDrawUtil.textPaint.setColor(sideTipsColor);
				// might be 4 lines, 5 lines, 6 lines etc
				if (lineCount == 4 && i == lineCount * column - 1) {
					PriceFormat.drawText(canvas, "...", i % column * w2 + left + w2
									,
							i / column % lineCount * hh2 + top, 8, smallFontSize);
				} else {
					PriceFormat.drawText(canvas, priceList[i],
							i % column * w2 + left + w2,
							i / column % lineCount * hh2 + top, 8, smallFontSize);
				}
			}
		}
		// 恢复画布
		canvas.restore();
	}


	/**
	 * 统计单子
	 */
	public int parseTradeCount(String[] list) {
		// Element 1 holds the count. A missing element or non-numeric text is caught and yields 0.
		int r = 0;
		if (list != null && list.length != 0) {
			try {
				r = Integer.parseInt(list[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	/**
	 * 传入单子数据 返回大单统计
	 */
	public int sumLargeTrades(String[] list, String price1) {
		// An entry counts when it is at least 1000 (count × 100 ≥ 100000), or when count × price ×
		// 100 > 200000. For example, 500 at price 5.0 gives 250000 and is counted. If the price
		// does not parse, it stays 0, so only the first test can pass. An entry that does not
		// parse adds nothing.
		int r = 0;
		if (list != null && list.length != 0) {
			float price = 0;
			for (String s : list) {
				int count = 0;
				try {
					count = Integer.parseInt(s);
					price = Float.parseFloat(price1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (count * 100 >= 100000) {
					r += count;
				} else if (count * price * 100 > 200000) {
					r += count;
				}
			}
		}
		return r;
	}

	public String formatRatio(int buyOrSell, int tradeCount) {
		int[] arr = null;
		// Row 4 belongs to the sell side and row 5 to the buy side; element 1 is divided by the
		// trade count.
		if (minFiveData != null) {
			if (buyOrSell == 0) {
				arr = minFiveData[4];
			} else {
				arr = minFiveData[5];
			}
		}
		String str = "--";
		if (tradeCount == 0) {
			str = "0";
		} else if (arr != null) {
			// Example: 1250 / 300 = 4.1666, which gives "4.2手/笔". A zero count gives "0手/笔", and
			// missing data gives "--手/笔".
			float r = 1.0f * arr[1] / tradeCount;
			str = decimalFormat.format(r);
		}
		return str + "手/笔";
	}

	/* 画表格. */
	public void drawGrid(Canvas canvas) {
		CanvasDrawUtil.paint.setColor(gridLineColor);
		// Leaves the shared paint in STROKE mode; drawSide sets FILL again before it draws.
		CanvasDrawUtil.paint.setStyle(Paint.Style.STROKE);
		int dx = getPaddingLeft();
		int dx2 = getPaddingRight();
		int dy = getPaddingTop();
		int dy2 = getPaddingBottom();
		int w = getWidth() - dx - dx2;
		int h = getHeight() - dy - dy2;
		// 左
		contentWidth = (w - 3 * margin) / 2;// 此处减去3个间隔
		contentHeight = h - 2 * margin;
		CanvasDrawUtil.drawRect(dx + margin, dy + margin, contentWidth, contentHeight, canvas);
		// 右
		CanvasDrawUtil.drawRect(dx + 2 * margin + contentWidth, dy + margin, contentWidth
				- margin, contentHeight, canvas);
		CanvasDrawUtil.linePaint.setColor(0xFF676767);
	}
}
